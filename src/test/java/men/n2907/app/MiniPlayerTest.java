/*
 * Opens the native player through the bridge's reproducirMini call using PlayerRun, then checks
 * the floating player's layout, dragging, tapping and closing. Gestures are synthetic touch events
 * dispatched to the window's decor view. The first test carries a single activity through the
 * whole sequence. The player first floats in the bottom-end corner, and a drag far past the edges
 * stops at fixed limits. A tap then restores full screen. A second mini player reopens at the last
 * position and is closed with its ✕. The second test marks the device as a TV and expects full
 * screen with no ✕.
 */
package men.n2907.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** reproducirMini's floating player; a drag moves it within bounds, a tap restores it, ✕ closes it. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {
    static final String JSON = "{\"url\":\"" + PlayerRun.CLIP + "\"}";

    @Test
    public void floatsDragsWithinBoundsTapRestoresAndCloseButtonCloses() throws Exception {
        MainActivity a = PlayerRun.open("reproducirMini", JSON);
        PlayerRun.until(() -> a.getPlayer().isPlaying());
        View pv = a.playerView;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pv.getLayoutParams();
        // Width is 58% of the display, truncated, and height is width * 9 / 16. For a 1080-pixel
        // display, w = 626 (626.4) and height = 5634 / 16 = 352.
        int w = (int) (a.getResources().getDisplayMetrics().widthPixels * 0.58f);
        assertEquals(w, lp.width);
        assertEquals(w * 9 / 16, lp.height);
        assertEquals(Gravity.BOTTOM | Gravity.END, lp.gravity);
        assertEquals(View.GONE, a.controls.rootLayout.getVisibility());
        assertEquals("✕", a.pipCloseButton.getText().toString());

        int[] at = new int[2];
        pv.getLocationOnScreen(at);
        // The touch starts at the player's centre, taken from its on-screen position, so the
        // events hit the player view.
        float x = at[0] + w / 2f, y = at[1] + lp.height / 2f;
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_MOVE, x - 60, y - 30);
        assertEquals(-60f, pv.getTranslationX(), 0);
        assertEquals(-30f, pv.getTranslationY(), 0);
        // The player may move left only to -(root width − w − 20 dp) and down only to 78 dp − 10
        // dp. For a 1080-pixel root, w = 626 and a density of 1, that gives −434 and 68.
        touch(a, MotionEvent.ACTION_MOVE, x - 5000, y + 5000);
        touch(a, MotionEvent.ACTION_UP, x - 5000, y + 5000);
        float minX = -(a.rootLayout.getWidth() - w - a.dpToPx(20)), maxY = a.dpToPx(78) - a.dpToPx(10);
        assertEquals(minX, pv.getTranslationX(), 0);
        assertEquals(maxY, pv.getTranslationY(), 0);
        // The ✕ button is moved by the same translation as the player.
        assertEquals(minX, a.pipCloseButton.getTranslationX(), 0);
        assertEquals(maxY, a.pipCloseButton.getTranslationY(), 0);
        assertEquals(w, pv.getLayoutParams().width);

        pv.getLocationOnScreen(at);
        touch(a, MotionEvent.ACTION_DOWN, at[0] + w / 2f, at[1] + lp.height / 2f);
        // The finger moves only 2 and 1 pixels between down and up, so this counts as a tap rather
        // than a drag. The tap restores the full-width player with its controls and leaves
        // pipCloseButton null.
        touch(a, MotionEvent.ACTION_UP, at[0] + w / 2f + 2, at[1] + lp.height / 2f + 1);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, pv.getLayoutParams().width);
        assertEquals(0f, pv.getTranslationX(), 0);
        assertEquals(View.VISIBLE, a.controls.rootLayout.getVisibility());
        assertEquals(View.VISIBLE, a.controls.getControlsLayer().getVisibility());
        assertNull(a.pipCloseButton);

        // A new mini player opens where the last one was left; its ✕ closes it and reports to the page.
        Object bridge = shadowOf(a.webView).getJavascriptInterface("AndroidNativo");
        // Calling the bridge directly, on the same activity rather than through PlayerRun.open,
        // keeps the translation the drag left behind.
        bridge.getClass().getMethod("reproducirMini", String.class).invoke(bridge, JSON);
        assertEquals(minX, a.playerView.getTranslationX(), 0);
        // After ✕, getPlayer returns null, and the last script run in the page sends the 'cerrar'
        // event.
        a.pipCloseButton.performClick();
        assertNull(a.getPlayer());
        assertTrue(PlayerRun.lastJs(a).startsWith("window.__nativoEvento && window.__nativoEvento('cerrar',"));
    }

    @Test
    public void onTvPlaysFullScreen() throws Exception {
        // FEATURE_LEANBACK is set before the activity starts, marking the device as a TV.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        MainActivity a = PlayerRun.open("reproducirMini", JSON);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, a.playerView.getLayoutParams().width);
        assertEquals(View.VISIBLE, a.controls.rootLayout.getVisibility());
        assertNull(a.pipCloseButton);
    }

    /** Touches the screen through the window, as a finger does. */
    static void touch(MainActivity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and event time are the same instant, and meta state is 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        // The pooled event is handed back once it has been dispatched.
        e.recycle();
    }
}
