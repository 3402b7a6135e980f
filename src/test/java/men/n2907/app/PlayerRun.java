package men.n2907.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Opens the native player as the page does, over the real ExoPlayer. Robolectric has no codecs:
 * {@link #open} registers a pass-through H.264 decoder for the clip's video. No AAC decoder is
 * registered, so the player leaves the audio tracks out and its clock is the system clock, which
 * only idling the main looper advances: {@link #idle} plays exactly that long.
 */
final class PlayerRun {
    static final String CLIP = "https://app.streaming.example/media/clip.mp4";

    /** The controller of the activity that {@link #open} launched last. */
    static ActivityController<MainActivity> controller;

    /** Starts the site, launches MainActivity and calls the bridge's {@code method(json)}. */
    static MainActivity open(String method, String json) throws Exception {
        Site.start();
        addDecoder();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Object bridge = shadowOf(activity.webView).getJavascriptInterface("AndroidNativo");
        bridge.getClass().getMethod(method, String.class).invoke(bridge, json);
        return activity;
    }

    /**
     * Registers a pass-through H.264 decoder for the clip's video, and empties media3's static
     * decoder cache, which would otherwise keep an earlier test's answer.
     */
    static void addDecoder() {
        MediaCodecUtil.clearDecoderInfoCache();
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileBaseline;
        level.level = CodecProfileLevel.AVCLevel62;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setProfileLevels(new CodecProfileLevel[] {level})
                .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        ShadowMediaCodec.addDecoder("test.avc.decoder",
            new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
    }

    /** Lets the player's threads work until {@code done}, in steps of 10 ms of the clock; fails after 10 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            step();
        }
    }

    /** Advances the clock by {@code ms}, letting the player's threads keep up. */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) step();
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(2);
    }

    /** The JavaScript the app last ran in the page. */
    static String lastJs(MainActivity activity) {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }
}
