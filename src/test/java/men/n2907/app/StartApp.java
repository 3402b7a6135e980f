package men.n2907.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * The start (see README): launches MainActivity under Robolectric with the stand-in site server,
 * optionally makes one bridge call as the page would (-Dbarco.call, -Dbarco.json: JSON text or a
 * file), lets it run for -Dbarco.seconds, prints the URL the WebView loaded and saves a picture of
 * the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h405dp-land")
public class StartApp {
    @Test
    public void start() throws Exception {
        Site.start();
        PlayerRun.addDecoder();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String call = System.getProperty("barco.call", "");
        if (!call.isEmpty()) {
            Object bridge = shadowOf(activity.webView).getJavascriptInterface("AndroidNativo");
            String json = System.getProperty("barco.json");
            if (json == null) {
                bridge.getClass().getMethod(call).invoke(bridge);
            } else {
                Path file = Paths.get(json);
                String arg = Files.isRegularFile(file) ? Files.readString(file) : json;
                bridge.getClass().getMethod(call, String.class).invoke(bridge, arg);
            }
            // Robolectric's SurfaceView has no surface: give the player one, as a device's view would.
            if (activity.getPlayer() != null) activity.getPlayer().setVideoSurface(new Surface(new SurfaceTexture(false)));
        }
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("barco.seconds", 3);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("Loaded URL: " + shadowOf(activity.webView).getLastLoadedUrl());
        ExoPlayer player = activity.getPlayer();
        if (player != null) {
            System.out.println("Player: state " + player.getPlaybackState() + (player.isPlaying() ? ", playing" : "")
                + ", at " + player.getCurrentPosition() + " ms");
        }
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        Path out = Paths.get(System.getProperty("barco.picture", "target/start.png")).toAbsolutePath();
        try (FileOutputStream stream = new FileOutputStream(out.toFile())) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Window picture: " + out);
    }
}
