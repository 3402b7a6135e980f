/*
 * Checks how MainActivity turns remote-control and keyboard keys into player and overlay actions.
 * Each press goes through dispatchKeyEvent as a down and up pair. The result is then read back
 * from the Player, the overlay's controlsVisible flag and top bar, or the last event sent to the
 * page. The first test covers media keys, seeking and episode changes; the second covers the
 * D-pad, menu and B keys.
 */
package men.n2907.app;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import androidx.media3.common.Player;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.PlayerOverlay;

@RunWith(RobolectricTestRunner.class)
public class RemoteKeysTest {
    /** Presses and releases {@code code}, the press repeated {@code repeat} times. */
    static void press(MainActivity a, int code, int repeat) {
        // Down and up share one timestamp; only the down must be reported as handled, and the up's
        // result is ignored.
        long t = SystemClock.uptimeMillis();
        assertTrue(a.dispatchKeyEvent(new KeyEvent(t, t, ACTION_DOWN, code, repeat)));
        a.dispatchKeyEvent(new KeyEvent(t, t, ACTION_UP, code, 0));
    }

    /**
     * ControlsTest.play starts a clip with both "anterior" and "siguiente" offered, so both
     * episode keys have a target.
     */
    @Test public void mediaKeysDriveThePlayerAndEpisodes() throws Exception {
        MainActivity a = ControlsTest.play(",\"anterior\":true,\"siguiente\":true");
        PlayerOverlay o = a.controls;
        Player p = o.player;
        press(a, KEYCODE_MEDIA_PLAY_PAUSE, 0);
        assertFalse(p.isPlaying());
        press(a, KEYCODE_MEDIA_PLAY, 0);
        assertTrue(p.getPlayWhenReady());
        press(a, KEYCODE_MEDIA_PAUSE, 0);
        assertFalse(p.getPlayWhenReady());
        press(a, KEYCODE_HEADSETHOOK, 0);
        assertTrue(p.getPlayWhenReady());
        // This second hook press toggles play again, leaving the player paused before the seeks
        // below.
        press(a, KEYCODE_HEADSETHOOK, 0);
        p.seekTo(2000);
        // From 2000 ms, fast-forward lands on 12 000 ms, a 10 s step.
        press(a, KEYCODE_MEDIA_FAST_FORWARD, 0);
        assertEquals(12_000, p.getCurrentPosition());
        // A repeated rewind (repeat count 5) from 12 000 ms must stop at 0, not go below it.
        press(a, KEYCODE_MEDIA_REWIND, 5);
        assertEquals(0, p.getCurrentPosition());
        // A repeated fast-forward stops at 19 000 ms instead of running on.
        press(a, KEYCODE_MEDIA_FAST_FORWARD, 5);
        assertEquals(19_000, p.getCurrentPosition());
        press(a, KEYCODE_MEDIA_PREVIOUS, 0);
        assertTrue(PlayerRun.lastJs(a).contains("('anterior',19000,"));
        // Each episode key needs a fresh playback that offers it, since the previous key ended the
        // last one.
        ControlsTest.play(a, ",\"siguiente\":true");
        press(a, KEYCODE_MEDIA_NEXT, 0);
        assertTrue(PlayerRun.lastJs(a).contains("('siguiente',"));
        // With no extras at all, stop still closes the player with a 'cerrar' event.
        ControlsTest.play(a, "");
        press(a, KEYCODE_MEDIA_STOP, 0);
        assertTrue(PlayerRun.lastJs(a).contains("('cerrar',"));
    }

    @Test public void dpadEnterMenuAndBackKeys() throws Exception {
        MainActivity a = ControlsTest.play("");
        PlayerOverlay o = a.controls;
        Player p = o.player;
        // With no input for 5.1 s, the controls hide themselves.
        PlayerRun.idle(5100);
        assertFalse(o.controlsVisible);
        // Center both pauses and brings the controls back.
        press(a, KEYCODE_DPAD_CENTER, 0);
        assertFalse(p.isPlaying());
        assertTrue(o.controlsVisible);
        o.setControlsVisible(false);
        p.seekTo(5000);
        // With the controls hidden, right and left seek 10 s either way: 5000 to 15 000 ms and
        // back to 5000 ms.
        press(a, KEYCODE_DPAD_RIGHT, 0);
        assertEquals(15_000, p.getCurrentPosition());
        press(a, KEYCODE_DPAD_LEFT, 0);
        assertEquals(5000, p.getCurrentPosition());
        press(a, KEYCODE_DPAD_UP, 0);
        assertTrue(o.controlsVisible);
        o.setControlsVisible(false);
        // Menu brings up the top bar, not just the controls flag.
        press(a, KEYCODE_MENU, 0);
        assertTrue(o.getTopBar().isShown());
        // Gamepad B closes the player, clears a.controls and reports the 5000 ms position.
        press(a, KEYCODE_BUTTON_B, 0);
        assertNull(a.controls);
        assertTrue(PlayerRun.lastJs(a).contains("('cerrar',5000,"));
    }
}
