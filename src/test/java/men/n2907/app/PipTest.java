/*
 * Checks the picture-in-picture params that MainActivity hands the system while the native player
 * runs. Before each test, the activity client controller is wrapped in a proxy that records the
 * params from every setPictureInPictureParams call and forwards every call to the real controller;
 * after each test it is set back to null. The test then follows the recorded params. The aspect
 * ratio comes from the video, auto-enter is on only while playing, and the first action is titled
 * "Pausa" or "Reproducir" and toggles playback when its intent is sent. In PiP mode the controls
 * are hidden. A back press leaves auto-enter off.
 */
package men.n2907.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.app.ActivityTaskManager;
import android.app.IActivityClientController;
import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.util.Rational;
import android.view.Surface;
import android.view.View;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * At Android 15, the system enters picture-in-picture on leaving when the params the app set say
 * auto-enter; the window's play/pause action goes through the app's broadcast receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PipTest {
    PictureInPictureParams set;
    IActivityClientController system;

    /** Keeps the params the app hands the system. */
    @Before
    public void watchSystem() throws Exception {
        // The real controller is kept so the proxy can forward every call to it.
        system = ActivityTaskManager.getService().getActivityClientController();
        ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {IActivityClientController.class}, (proxy, m, args) -> {
                // The params are the call's second argument. set always holds the latest params
                // sent.
                if (m.getName().equals("setPictureInPictureParams")) set = (PictureInPictureParams) args[1];
                return m.invoke(system, args);
            }));
    }

    @After
    public void unwatch() {
        ActivityClient.setActivityClientController(null);
    }

    @Test
    public void paramsFollowVideoAndPlayingActionTogglesPlayerOverlayHiddenInPip() throws Exception {
        // Picture-in-picture support is reported before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        MainActivity a = PlayerRun.open("reproducirNativo",
            "{\"url\":\"https://app.streaming.example/media/clip43.mp4\"}");
        // Robolectric's SurfaceView has no surface; without one the player never learns the video's size.
        a.getPlayer().setVideoSurface(new Surface(new SurfaceTexture(false)));
        PlayerRun.until(() -> a.getPlayer().isPlaying());
        // The params are read only once playback has started, by which point the player knows the
        // video's size.
        assertEquals(new Rational(1333, 1000), set.getAspectRatio());
        assertTrue(set.isAutoEnterEnabled());
        assertEquals("Pausa", set.getActions().get(0).getTitle());

        a.onPictureInPictureModeChanged(true, a.getResources().getConfiguration());
        assertEquals(View.GONE, a.controls.rootLayout.getVisibility());
        // Sending the first action's intent pauses playback. idle(100) advances the clock so the
        // broadcast and the player catch up before the checks.
        set.getActions().get(0).getActionIntent().send();
        PlayerRun.idle(100);
        assertFalse(a.getPlayer().isPlaying());
        // While paused, the app sends new params with auto-enter off and the action retitled
        // "Reproducir".
        assertFalse(set.isAutoEnterEnabled());
        assertEquals("Reproducir", set.getActions().get(0).getTitle());
        set.getActions().get(0).getActionIntent().send();
        PlayerRun.idle(100);
        assertTrue(a.getPlayer().isPlaying());
        assertEquals("Pausa", set.getActions().get(0).getTitle());
        // Leaving PiP mode shows the controls again.
        a.onPictureInPictureModeChanged(false, a.getResources().getConfiguration());
        assertEquals(View.VISIBLE, a.controls.rootLayout.getVisibility());

        // Back leaves the params with auto-enter off even though the player had resumed.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(set.isAutoEnterEnabled());
    }
}
