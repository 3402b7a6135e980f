package men.n2907.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.media3.common.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.PlayerOverlay;
import unnamed.RemoteClient;
import unnamed.RouteEntry;
import unnamed.RouteRegistry;
import unnamed.RouteSelector;

/** Cast to TV through the cast button, route dialog, session watcher and cast panel. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    static final String CLIP = "https://app.streaming.example/media/clip.mp4";

    final RouteEntry tv = new RouteEntry("Sala TV", RouteSelector.CATEGORY_CAST);
    MainActivity activity;

    @Before
    public void addRoute() {
        RouteRegistry.global().addRoute(tv);
    }

    @After
    public void removeRoute() {
        RouteRegistry.global().routes.remove(tv);
        RouteRegistry.global().selectedRoute = RouteRegistry.global().defaultRoute;
    }

    PlayerOverlay play(String castUrl) throws Exception {
        activity = PlayerRun.open("reproducirNativo",
            "{\"url\":\"" + CLIP + "\",\"titulo\":\"Clip\",\"posicion\":4000,\"cast\":{\"url\":\"" + castUrl
                + "\",\"poster\":\"https://app.streaming.example/media/logo.png\"}}");
        PlayerRun.until(() -> activity.getPlayer().getPlaybackState() == Player.STATE_READY);
        return activity.controls;
    }

    static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void castsChosenRoutePausesAndStopsBackToLocalAtTvPosition() throws Exception {
        PlayerOverlay w = play(CLIP);
        long localPosition = activity.getPlayer().getCurrentPosition();
        w.getCastButton().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mandar al TV", shadowOf(dialog).getTitle().toString());
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);

        RemoteClient remote = activity.getCurrentCastSession().remote;
        assertEquals(CLIP, remote.loaded.media.url);
        assertEquals("Clip", remote.loaded.media.metadata.extras.getString("com.google.android.gms.cast.metadata.TITLE"));
        assertEquals(localPosition, remote.loaded.position, 100);
        assertEquals(View.VISIBLE, w.castPanel.getVisibility());
        assertEquals("Viendo en Sala TV", w.getCastLabel().getText().toString());
        assertFalse(activity.getPlayer().getPlayWhenReady());

        PlayerRun.idle(3000); // the TV plays on 3 s, then pauses
        click(w.castPanel, "⏯  Pausa / seguir");
        assertFalse(remote.playing);
        long tvPosition = remote.approximatePosition();
        assertEquals(remote.loaded.position + 3000L, tvPosition, 300);
        PlayerRun.idle(2000);
        assertEquals(tvPosition, remote.approximatePosition());
        click(w.castPanel, "⏯  Pausa / seguir");
        assertTrue(remote.playing);
        click(w.castPanel, "⏯  Pausa / seguir");

        click(w.castPanel, "Dejar de transmitir");
        assertNull(activity.getCurrentCastSession());
        assertFalse(remote.playing);
        assertEquals(View.GONE, w.castPanel.getVisibility());
        assertEquals(tvPosition, activity.getPlayer().getCurrentPosition(), 300);
        assertTrue(activity.getPlayer().getPlayWhenReady());
    }

    @Test
    public void plainHttpCastUrlHasNoButtonAndIsNotSent() throws Exception {
        PlayerOverlay w = play("http://app.streaming.example/media/clip.mp4");
        assertNull(w.getCastButton());
        tv.select(); // chosen from the system's cast menu instead
        assertEquals("Este video no se puede mandar al TV", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getCurrentCastSession().remote.loaded);
        assertEquals(View.GONE, w.castPanel.getVisibility());
    }

    @Test
    public void destroyedActivityNoLongerSendsItsVideoToTheTv() throws Exception {
        play(CLIP);
        PlayerRun.controller.pause().stop().destroy(); // e.g. recreated on rotation
        MainActivity next = PlayerRun.open("reproducirNativo", "{\"url\":\"" + CLIP + "\",\"titulo\":\"Sin TV\"}");
        tv.select();
        assertNull(next.getCurrentCastSession().remote.loaded);
    }
}
