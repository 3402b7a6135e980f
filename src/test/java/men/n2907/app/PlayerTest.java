/*
 * Drives the native player through MainActivity under Robolectric. Each test starts playback from
 * a JSON request and waits on the main looper through PlayerRun until the player reaches a given
 * state. It then checks the overlay's views, the player's position or the last JavaScript event
 * sent back to the page. The cases are a start position with title and time labels, the loading
 * card's drawing, a URL that cannot play and so ends in an error event, and a respaldo URL that
 * takes over without telling the page.
 */
package men.n2907.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.media3.common.Player;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * URL the site server cannot play; unplayableUrlEndsInErrorEvent expects it to end in the
     * error event, and respaldoPlaysWhenUrlFails uses it as the failing first choice.
     */
    private static final String MISSING = "https://app.streaming.example/media/no-existe.mp4";

    @Test
    public void playsFromStartPositionShowsTitleAndDurationAndReportsOnBack() throws Exception {
        // The JSON asks to start at 4000 ms, so the first position read must fall between 4000 and
        // 4500 ms.
        MainActivity a = PlayerRun.open("reproducirNativo",
            "{\"url\":\"" + PlayerRun.CLIP + "\",\"titulo\":\"Capítulo 1\",\"posicion\":4000}");
        PlayerRun.until(() -> a.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(shows(a.controls.rootLayout, "Capítulo 1"));
        long start = a.getPlayer().getCurrentPosition();
        assertTrue("start " + start, start >= 4000 && start < 4500);
        // 3.5 s of idling from about 4000 ms puts playback near 7500 ms, and the label is expected
        // to show whole seconds ("0:07"); the 20 s clip gives "0:20".
        PlayerRun.idle(3500);
        assertEquals("0:20", a.controls.durationLabel.getText().toString());
        assertEquals("0:07", a.controls.positionLabel.getText().toString());
        long pos = a.getPlayer().getCurrentPosition();
        assertTrue(start + " -> " + pos, pos >= start + 3400);
        // Back must release the player before the event is sent; the event carries the position
        // read just before, the 20000 ms duration and an empty message.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertNull(a.getPlayer());
        assertEquals("window.__nativoEvento && window.__nativoEvento('cerrar'," + pos + ",20000,\"\")",
            PlayerRun.lastJs(a));
    }

    @Test
    public void loadingCardDrawsWithItsShimmer() throws Exception {
        MainActivity a = PlayerRun.open("reproducirNativo", "{\"url\":\"" + PlayerRun.CLIP + "\"}");
        PlayerRun.idle(100); // laid out; the shimmer crosses the icon in the first 1.05 s
        View card = a.controls.getLoadingSpinner();
        assertEquals(View.VISIBLE, card.getVisibility());
        // Drawing into a bitmap of the card's own size runs its draw code, shimmer included; the
        // test passes as long as drawing does not throw.
        card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void unplayableUrlEndsInErrorEvent() throws Exception {
        MainActivity a = PlayerRun.open("reproducirNativo", "{\"url\":\"" + MISSING + "\"}");
        // A failed source ends with the player released (getPlayer returns null), so the test
        // waits for that instead of an error state.
        PlayerRun.until(() -> a.getPlayer() == null);
        String js = PlayerRun.lastJs(a);
        // The event reports position 0, duration 0 and the player's error text.
        assertEquals("window.__nativoEvento && window.__nativoEvento('error',0,0,\"Source error\")", js);
    }

    @Test
    public void respaldoPlaysWhenUrlFails() throws Exception {
        MainActivity a = PlayerRun.open("reproducirNativo",
            "{\"url\":\"" + MISSING + "\",\"respaldo\":\"" + PlayerRun.CLIP + "\"}");
        PlayerRun.until(() -> a.getPlayer().getPlaybackState() == Player.STATE_READY);
        // The player switched to the respaldo URL, seen in the current item's URI.
        assertEquals(PlayerRun.CLIP, a.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        PlayerRun.idle(1000);
        assertTrue(a.getPlayer().isPlaying());
        // No event reaches the page when the respaldo URL recovers playback.
        assertNull(PlayerRun.lastJs(a));
    }

    /**
     * Walks the view tree depth first; an invisible view hides its whole subtree, because the
     * visibility check comes before the text and child checks.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
