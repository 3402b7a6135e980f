/*
 * Tests the in-app update flow against the local site server. A temporary /api/version file makes
 * the app show its update overlay, and the test clicks the overlay's download button. It then
 * plays DownloadManager's part by writing bytes where the request asked and marking it successful,
 * and checks the outcome. A matching package with a higher version code leads to an install
 * intent, while HTML, another package or an older version code each leave a status message and
 * start nothing. The helpers run in that order: startWithUpdate, a click, then finishDownload.
 */
package men.n2907.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

/** The stand-in offers a newer version; the overlay downloads (DownloadManager played by the test), checks and installs. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The download URL the version file offers; finishDownload checks that each request asks for
     * it, and the browser button must open it.
     */
    static final String APK_URL = "https://app.streaming.example/barco.apk";
    /**
     * Fresh per test; apk builds each package in its own folder there.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void site() throws Exception {
        // Runs before every test.
        Site.start();
    }

    /**
     * Polls until done is true or 15 s pass, failing on timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets background threads such as the version fetch move on, and idle then
            // runs whatever they posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app while the site's /api/version offers version 2 (the file exists only until the overlay shows). */
    private MainActivity startWithUpdate() throws Exception {
        Path version = Paths.get(System.getProperty("barco.site"), "api", "version");
        Files.createDirectories(version.getParent());
        Files.writeString(version, "{\"version\": 2, \"apk\": \"" + APK_URL + "\"}");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> activity.getOverlayLayout() != null);
            return activity;
        } finally {
            // Deleting in finally keeps later activities in the same run from being offered the
            // update, even when waitFor fails.
            Files.delete(version);
        }
    }

    /** The overlay's column: 0 title, 1 text, 2 download button, 3 progress, 4 status, 5 browser button. */
    private static ViewGroup box(MainActivity activity) {
        return (ViewGroup) activity.getOverlayLayout().getChildAt(0);
    }

    /** DownloadManager's part: the last request ends with {@code content} written where it asked. */
    private void finishDownload(MainActivity activity, byte[] content) throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request is taken because each retry click adds another one.
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(manager.getRequestCount() - 1));
        assertEquals(Uri.parse(APK_URL), request.getUri());
        // Writing to the requested destination stands for the finished download.
        Files.write(Paths.get(request.getDestination().getPath()), content);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // 400 ms of looper time lets the app see the successful status and check the file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A real APK holding only a manifest, built with Debian's aapt. */
    private byte[] apk(String pkg, int versionCode) throws Exception {
        Path dir = tmp.newFolder().toPath();
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
            + " package=\"" + pkg + "\" android:versionCode=\"" + versionCode + "\"/>");
        // Needs aapt on the PATH and Debian's framework-res.apk at that path, and fails unless
        // aapt exits with 0.
        Process aapt = new ProcessBuilder("aapt", "package", "-M", dir.resolve("AndroidManifest.xml").toString(),
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", dir.resolve("out.apk").toString()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(dir.resolve("out.apk"));
    }

    @Test
    public void newerVersionShowsOverlayAndValidApkOpensInstaller() throws Exception {
        MainActivity activity = startWithUpdate();
        ViewGroup box = box(activity);
        box.getChildAt(2).performClick();
        // Same package as the app and version code 2, matching what the version file offered, so
        // the install should go ahead.
        finishDownload(activity, apk("men.n2907.app", 2));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is given a content URI from the app's FileProvider rather than a file
        // path, so it also needs the read grant checked next.
        assertEquals("content://men.n2907.app.fileprovider/actualizacion/zylo_actualizacion.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Back dismisses the overlay and removes its layout.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNull(activity.getOverlayLayout());
    }

    // Robolectric's ApkAssetsCache keeps an archive read by its path for the rest of a test, and the
    // app always downloads to the same file: so each APK that parses gets its own test.
    @Test
    public void notAnApkOrAnotherAppGiveTheirMessagesAndTheBrowserOption() throws Exception {
        MainActivity activity = startWithUpdate();
        ViewGroup box = box(activity);
        TextView status = (TextView) box.getChildAt(4);
        box.getChildAt(2).performClick();
        finishDownload(activity, "<html>not found</html>".getBytes());
        // HTML bytes do not parse as an APK.
        assertTrue(status.getText().toString().startsWith("Lo descargado no es un APK válido"));
        // After a failure the download button turns into a retry button.
        assertEquals("Reintentar", ((Button) box.getChildAt(2)).getText().toString());
        box.getChildAt(2).performClick();
        // A second download through that button; this time it parses but names another package.
        finishDownload(activity, apk("com.otra.app", 2));
        assertEquals("El archivo descargado es de otra app (com.otra.app).", status.getText().toString());
        // Neither failure starts the installer.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After a failure the browser button is shown, and it opens APK_URL.
        View browser = box.getChildAt(5);
        assertEquals(View.VISIBLE, browser.getVisibility());
        browser.performClick();
        assertEquals(Uri.parse(APK_URL), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void olderVersionGivesItsMessage() throws Exception {
        MainActivity activity = startWithUpdate();
        ViewGroup box = box(activity);
        box.getChildAt(2).performClick();
        finishDownload(activity, apk("men.n2907.app", 1));
        String status = ((TextView) box.getChildAt(4)).getText().toString();
        // A version code below the offered one is refused with a message naming both numbers.
        assertTrue(status, status.startsWith("El servidor entregó la versión 1 y se esperaba la 2."));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
