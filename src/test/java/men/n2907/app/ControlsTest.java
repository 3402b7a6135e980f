package men.n2907.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.*;
import android.widget.TextView;
import androidx.media3.common.C;
import androidx.media3.ui.AspectRatioFrameLayout;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.IconButton;
import unnamed.PlayerOverlay;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    static final String MEDIA = "https://app.streaming.example/media/";
    static final String SUBS = ",\"subtitulos\":[{\"url\":\"" + MEDIA + "clip.es.vtt\",\"idioma\":\"es\"}]";

    @Before public void touchDevice() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
    }

    static MainActivity play(String extra) throws Exception {
        MainActivity a = PlayerRun.open("reproducirNativo", "{\"url\":\"" + PlayerRun.CLIP + "\"" + extra + "}");
        PlayerRun.until(() -> a.getPlayer().isPlaying());
        return a;
    }

    /** Plays again in the same activity, as the page's next bridge call does. */
    static PlayerOverlay play(MainActivity a, String extra) throws Exception {
        Object bridge = shadowOf(a.webView).getJavascriptInterface("AndroidNativo");
        bridge.getClass().getMethod("reproducirNativo", String.class).invoke(bridge, "{\"url\":\"" + PlayerRun.CLIP + "\"" + extra + "}");
        PlayerRun.until(() -> a.getPlayer().isPlaying());
        return a.controls;
    }

    @Test public void iconsPlayPauseSeekSpeedEpisodeBackAndEnd() throws Exception {
        for (String kind : "pausa play anterior siguiente atras10 adelante10 subs AUD aspecto candado candado_abierto lista cast cast_on volver ↩ 1.25x".split(" "))
            assertFalse(kind, ops(new IconButton(48, RuntimeEnvironment.getApplication(), kind)).isEmpty());
        MainActivity a = play(",\"anterior\":true");
        PlayerOverlay o = a.controls;
        ViewGroup row = o.transportRow;
        int i = row.indexOfChild(o.playButton);
        assertEquals(List.of("rect", "rect"), ops(o.playButton));
        o.playButton.performClick();
        assertFalse(o.player.isPlaying());
        assertEquals(List.of("path"), ops(o.playButton));
        long p = o.player.getCurrentPosition();
        row.getChildAt(i + 2).performClick();
        assertEquals(p + 10_000, o.player.getCurrentPosition());
        for (int k = 0; k < 3; k++) row.getChildAt(i - 2).performClick();
        assertEquals(0, o.player.getCurrentPosition());
        for (int k = 0; k < 3; k++) row.getChildAt(i + 2).performClick();
        assertEquals(19_000, o.player.getCurrentPosition());
        for (int k = 0; k < 4; k++) o.getSpeedButton().performClick();
        assertEquals(0.75f, o.player.getPlaybackParameters().speed, 0f);
        assertEquals(List.of("text:0.75x"), ops(o.getSpeedButton()));
        row.getChildAt(0).performClick();
        assertTrue(PlayerRun.lastJs(a).contains("('anterior',19000,20000,"));
        ((ViewGroup) play(a, "").getTopBar()).getChildAt(0).performClick();
        assertTrue(PlayerRun.lastJs(a).contains("('cerrar',"));
        play(a, "").player.seekTo(19_500);
        PlayerRun.until(() -> a.controls == null);
        // The end's event name is blank (its strings are hidden); the page still hears of the end.
        assertTrue(PlayerRun.lastJs(a), PlayerRun.lastJs(a).contains("__nativoEvento('',"));
    }

    @Test public void scrubbingShowsSpriteTileThenSeeks() throws Exception {
        MainActivity a = play(",\"miniaturas\":{\"url\":\"" + MEDIA + "sprite.jpg\",\"cols\":4,\"ancho\":80,\"alto\":45,\"n\":4,\"intervalo\":5}");
        PlayerOverlay o = a.controls;
        PlayerRun.until(() -> o.getThumbnailSheet() != null);
        o.player.pause();
        PlayerRun.idle(600);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(o.seekBar.requestFocus());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.VISIBLE, o.getThumbnailPreview().getVisibility());
        int tile = (int) (o.player.getCurrentPosition() + 10_000) / 5000;
        assertEquals(tile * 80, shadowOf(((BitmapDrawable) o.getPreviewImage().getDrawable()).getBitmap()).getCreatedFromX());
        PlayerRun.idle(1100);
        assertEquals(View.GONE, o.getThumbnailPreview().getVisibility());
        assertEquals(tile, o.player.getCurrentPosition() / 5000);
    }

    @Test public void subtitleAndAudioMenusAndSavedChoices() throws Exception {
        MainActivity a = play(SUBS);
        PlayerOverlay o = a.controls;
        PlayerRun.until(() -> o.subsButton.getVisibility() == View.VISIBLE && o.audioButton.getVisibility() == View.VISIBLE);
        o.subsButton.performClick();
        row(o, "Subtítulo 1").performClick();
        PlayerRun.until(() -> selected(o, C.TRACK_TYPE_TEXT));
        o.subsButton.performClick();
        row(o, "Tamaño: 2").performClick();
        row(o, "Fondo: no").performClick();
        assertEquals(2, o.preferences.getInt("subs_tam", 0));
        assertTrue(o.preferences.getBoolean("subs_fondo", false));
        o.audioButton.performClick();
        row(o, "en").performClick();
        assertTrue(o.player.getTrackSelectionParameters().overrides.keySet().stream().anyMatch(g -> "en".equals(g.getFormat(0).language)));
        PlayerOverlay again = play(a, SUBS);
        assertEquals(List.of("en"), again.player.getTrackSelectionParameters().preferredAudioLanguages);
        PlayerRun.until(() -> selected(again, C.TRACK_TYPE_TEXT));
        again.subsButton.performClick();
        row(again, "Desactivados").performClick();
        PlayerRun.until(() -> !selected(again, C.TRACK_TYPE_TEXT));
        assertFalse(again.preferences.getBoolean("subs_on", true));
    }

    @Test public void fitLockAndAutoHide() throws Exception {
        PlayerOverlay o = play("").controls;
        o.getButtonRow().getChildAt(3).performClick();
        assertTrue(o.preferences.getBoolean("llenar", false));
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, o.getPlayerView().getResizeMode());
        o.getButtonRow().getChildAt(4).performClick();
        assertFalse(o.getTopBar().isShown());
        PlayerRun.idle(3100);
        assertEquals(View.GONE, o.unlockButton.getVisibility());
        tap(o.focusAnchor, 100, 100, 0);
        o.unlockButton.performClick();
        assertTrue(o.getTopBar().isShown());
        PlayerRun.idle(3600);
        assertFalse(o.getTopBar().isShown());
        tap(o.focusAnchor, 100, 100, 0);
        assertTrue(o.getTopBar().isShown());
    }

    @Test public void doubleTapSeeksOrTogglesAndSwipesSetBrightnessAndVolume() throws Exception {
        MainActivity a = play("");
        PlayerOverlay o = a.controls;
        View v = o.focusAnchor;
        int w = v.getWidth(), h = v.getHeight();
        o.player.pause();
        long p = o.player.getCurrentPosition();
        tap(v, w - 10, h / 2, 100);
        assertEquals(p + 10_000, o.player.getCurrentPosition());
        tap(v, 10, h / 2, 100);
        assertEquals(p, o.player.getCurrentPosition());
        tap(v, w / 2, h / 2, 100);
        assertTrue(o.player.isPlaying());
        swipe(v, 10, h - 10, 10);
        assertTrue(a.getWindow().getAttributes().screenBrightness > 0.6f);
        AudioManager am = a.getSystemService(AudioManager.class);
        int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipe(v, w - 10, h - 10, 10);
        assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > vol);
    }

    @Test public void skipIntroThenNextEpisodePromptCountsDown() throws Exception {
        MainActivity a = PlayerRun.open("reproducirNativo", "{\"url\":\"" + MEDIA + "long.mp4\",\"siguiente\":true,\"intro\":{\"ini\":1,\"fin\":60}}");
        PlayerOverlay o = a.controls;
        PlayerRun.until(() -> o.skipIntroButton.getVisibility() == View.VISIBLE);
        o.skipIntroButton.performClick();
        assertEquals(60_000, o.player.getCurrentPosition());
        o.player.seekTo(109_000);
        PlayerRun.until(() -> o.nextPrompt.getVisibility() == View.VISIBLE);
        assertEquals("Omitir", o.getSkipPromptButton().getText().toString());
        PlayerRun.idle(1000);
        o.player.pause();
        PlayerRun.idle(2000);
        assertEquals("Siguiente capítulo en 9", o.promptTitle.getText().toString());
        o.getSkipPromptButton().performClick();
        assertEquals(View.GONE, o.nextPrompt.getVisibility());
        o.player.seekTo(129_000);
        o.player.play();
        PlayerRun.until(() -> o.nextPrompt.getVisibility() == View.VISIBLE);
        assertEquals("Cancelar", o.getSkipPromptButton().getText().toString());
        PlayerRun.until(() -> a.controls == null);
        assertTrue(PlayerRun.lastJs(a).contains("('fin',"));
    }

    /** A tap, or two {@code gap} ms apart; then lets the single-tap timeout pass. */
    static void tap(View v, float x, float y, long gap) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (long d = 0; d <= gap; d += Math.max(gap, 1)) {
            v.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d, MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d + 30, MotionEvent.ACTION_UP, x, y, 0));
        }
        PlayerRun.idle(400);
    }

    static void swipe(View v, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i,
            i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * Math.min(i, 4) / 4, 0));
    }

    static boolean selected(PlayerOverlay o, int type) {
        return o.player.getCurrentTracks().getGroups().stream().anyMatch(g -> g.getType() == type && g.isSelected());
    }

    static View row(PlayerOverlay o, String text) {
        ViewGroup panel = o.getSettingsPanel();
        assertEquals(View.VISIBLE, panel.getVisibility());
        for (int i = 0; i < panel.getChildCount(); i++)
            if (text.contentEquals(((TextView) panel.getChildAt(i)).getText())) return panel.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** The white drawing operations (any circle) of a view laid out at 48 px. */
    static List<String> ops(View v) {
        List<String> ops = new ArrayList<>();
        Canvas c = new Canvas() {
            void add(String op, Paint p) { if (p.getColor() == Color.WHITE) ops.add(op); }
            @Override public void drawRect(float l, float t, float r, float b, Paint p) { add("rect", p); }
            @Override public void drawPath(Path path, Paint p) { add("path", p); }
            @Override public void drawCircle(float x, float y, float r, Paint p) { if (p.getAlpha() > 0) ops.add("circle"); }
            @Override public void drawArc(RectF o, float s, float w, boolean u, Paint p) { add("arc", p); }
            @Override public void drawText(String t, float x, float y, Paint p) { if (p.getTextSize() > 0) add("text:" + t, p); }
        };
        v.layout(0, 0, 48, 48);
        v.draw(c);
        return ops;
    }
}
