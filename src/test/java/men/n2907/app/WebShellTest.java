/*
 * Exercises MainActivity's WebView shell by calling its WebViewClient, WebChromeClient and
 * JavaScript bridge directly, as the WebView would. The tests cover how page and image requests
 * are answered: from bundled assets, from a stored copy refreshed from the site, or from a disk
 * image cache that gets trimmed. They also cover the offline screen and its two ways back, the
 * file chooser round trip, the order in which back closes things, and the bridge's device, session
 * and fullscreen calls. The site server starts once for the class, and each test builds its own
 * activity.
 */
package men.n2907.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import unnamed.CacheTask;

/** Offline cache and screen, bridge extras, file chooser, back. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
    /**
     * The shell's main-frame URL; the retry and network-return paths must reload exactly this
     * string.
     */
    static final String APP = "https://app.streaming.example/app/?v=1";

    @BeforeClass
    public static void site() throws Exception {
        // Once for the whole class, unlike UpdateTest, which starts it before each test.
        Site.start();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds a GET request for the client's shouldInterceptRequest and onReceivedError; a null
     * accept gives an empty header map, otherwise a single Accept header.
     */
    static WebResourceRequest get(String url, boolean mainFrame, String accept) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return accept == null ? Map.of() : Map.of("Accept", accept); }
        };
    }

    static byte[] body(WebResourceResponse response) throws Exception {
        return response.getData().readAllBytes();
    }

    /**
     * Reads a file straight from the site server's folder, to compare with what the app served.
     */
    static byte[] site(String path) throws Exception {
        return Files.readAllBytes(Paths.get(System.getProperty("barco.site"), path));
    }

    @Test
    public void requestsAnsweredFromStoredCopyBundledAssetsAndImageCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Installed just now, so the bundled shell counts as fresh.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).lastUpdateTime =
            System.currentTimeMillis();
        MainActivity a = start();
        WebViewClient web = shadowOf(a.webView).getWebViewClient();
        // Because the package counts as fresh, the main-frame shell request gets the bundled
        // asset, not the site's copy.
        assertArrayEquals(context.getAssets().open("web/index.html").readAllBytes(),
            body(web.shouldInterceptRequest(a.webView, get(APP, true, "text/html"))));
        // Sub-resources such as hls.min.js also come from the bundled assets.
        assertArrayEquals(context.getAssets().open("web/hls.min.js").readAllBytes(),
            body(web.shouldInterceptRequest(a.webView, get("https://app.streaming.example/app/hls.min.js", false, "*/*"))));

        // That first shell request also refreshed the stored copy from the site (CacheTask 1).
        File stored = new File(a.getFilesDir(), "web/index.html");
        byte[] shell = site("app/index.html");
        // Waits up to 10 s for the stored copy to reach the site shell's length; a timeout is not
        // a failure here, and the comparison below would catch it.
        for (long end = System.currentTimeMillis() + 10_000; stored.length() != shell.length && System.currentTimeMillis() < end; )
            Thread.sleep(50);
        // A domain change re-points the cache: its first navigation gets the stored copy, later ones the network.
        a.setDomain("espejo.streaming.example");
        WebResourceRequest index = get("https://espejo.streaming.example/app/", true, "text/html");
        assertArrayEquals(shell, body(web.shouldInterceptRequest(a.webView, index)));
        // null tells the WebView to load the request itself, from the network.
        assertNull(web.shouldInterceptRequest(a.webView, index));

        // An image is fetched once, then served from disk: the changed cached file is what comes back.
        WebResourceRequest poster = get("https://espejo.streaming.example/uploads/poster.png", false, "image/webp,image/*");
        WebResourceResponse first = web.shouldInterceptRequest(a.webView, poster);
        // The first answer keeps the type the site sent.
        assertEquals("image/png", first.getMimeType());
        assertArrayEquals(site("uploads/poster.png"), body(first));
        File[] cached = new File(a.getCacheDir(), "caratulas").listFiles();
        // Bytes with a JPEG header replace the cached PNG on disk.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2};
        Files.write(cached[0].toPath(), jpeg);
        WebResourceResponse second = web.shouldInterceptRequest(a.webView, poster);
        // The second answer is typed image/jpeg, so the cache judges the type from the stored
        // bytes rather than remembering the first one.
        assertEquals("image/jpeg", second.getMimeType());
        assertArrayEquals(jpeg, body(second));

        // Trim (CacheTask 0): over 300 MiB, oldest first until at most 240 MiB (304 MiB loses one file).
        File dir = cached[0].getParentFile();
        for (int i = 0; i < 4; i++) {
            File f = new File(dir, "f" + i);
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) { raf.setLength(76L << 20); }
            // f0 is the oldest (4 minutes back) and f3 the newest (1 minute back); the poster file
            // was written just now.
            f.setLastModified(System.currentTimeMillis() - (4 - i) * 60_000L);
        }
        // Run directly on the test thread against webLocal, so the results can be checked at once.
        new CacheTask(a.webLocal, 0).run();
        assertFalse(new File(dir, "f0").exists());
        // Dropping only f0 leaves 3 × 76 = 228 MiB plus the small poster, which is under 240 MiB,
        // so the trim stops there.
        assertTrue(new File(dir, "f1").exists() && new File(dir, "f3").exists() && cached[0].exists());
    }

    @Test
    public void loadErrorShowsOfflineScreenUntilRetryOrNetworkReturns() {
        MainActivity a = start();
        WebViewClient web = shadowOf(a.webView).getWebViewClient();
        // A failed sub-resource (an image) does not bring up the offline screen; only the main
        // frame does.
        web.onReceivedError(a.webView, get("https://app.streaming.example/uploads/x.png", false, null), null);
        assertNull(a.getErrorLayout());
        web.onReceivedError(a.webView, get(APP, true, null), null);
        LinearLayout screen = a.getErrorLayout();
        assertEquals("Sin conexión", ((TextView) screen.getChildAt(0)).getText().toString());
        // Child 2 of the screen is the retry button, with a rounded background of that colour.
        Button retry = (Button) screen.getChildAt(2);
        assertEquals(Color.parseColor("#7CC0FF"), ((GradientDrawable) retry.getBackground()).getColor().getDefaultColor());
        // Loading about:blank first means the URL checked afterwards can only come from the retry
        // reloading APP.
        a.webView.loadUrl("about:blank");
        retry.performClick();
        // Retry removes the screen from its parent.
        assertNull(screen.getParent());
        assertEquals(APP, shadowOf(a.webView).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A second failure shows the screen again, and this time a network callback is registered.
        web.onReceivedError(a.webView, get(APP, true, null), null);
        a.webView.loadUrl("about:blank");
        ConnectivityManager.NetworkCallback watcher = shadowOf(cm).getNetworkCallbacks().iterator().next();
        // The network that was up when the screen appeared counts only once it has been lost and comes back.
        watcher.onAvailable(cm.getActiveNetwork());
        assertNotNull(a.getErrorLayout());
        watcher.onLost(cm.getActiveNetwork());
        watcher.onAvailable(cm.getActiveNetwork());
        assertNull(a.getErrorLayout());
        assertEquals(APP, shadowOf(a.webView).getLastLoadedUrl());
        // Once the page reloads, the callback is unregistered.
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    /** Stand-in for the WebView provider (Chromium), absent under Robolectric: the picked file on RESULT_OK. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class WebViewProviderStandIn {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // RESULT_OK with data gives a single-element array of the picked URI; any other
            // result, or a missing URI, gives null.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            return uri == null ? null : new Uri[] {uri};
        }
    }

    @Test
    @Config(shadows = WebViewProviderStandIn.class)
    public void chosenFileReachesPageCallback() {
        MainActivity a = start();
        // A one-slot holder, so the lambda below can record what the page callback receives.
        Uri[][] got = new Uri[1][];
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public String getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // true means the app took over the chooser and will call the callback later.
        assertTrue(shadowOf(a.webView).getWebChromeClient().onShowFileChooser(a.webView, v -> got[0] = v, params));
        // The app started the chooser for a result; its intent carries the ACTION_GET_CONTENT from
        // the params.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri file = Uri.parse("content://media/external/images/7");
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, got[0]);
        // The stored callback is cleared once used, so a later result cannot reach it a second
        // time.
        assertNull(a.getFilePathCallback());
    }

    static MainActivity.PuenteReproductor bridge(MainActivity a) {
        // The object registered under the name the page uses, AndroidNativo.
        return (MainActivity.PuenteReproductor) shadowOf(a.webView).getJavascriptInterface("AndroidNativo");
    }

    /**
     * Back closes one thing per press, in this order: the native player, the web page's fullscreen
     * video, the overlay, one step of web history, then the activity.
     */
    @Test
    public void backClosesPlayerThenWebVideoThenOverlayThenPageThenLeaves() {
        MainActivity a = start();
        bridge(a).reproducirNativo("{\"url\":\"https://app.streaming.example/media/clip.mp4\",\"titulo\":\"Prueba\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getPlayer());
        boolean[] hidden = {false};
        View video = new View(a);
        shadowOf(a.webView).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        FrameLayout overlay = new FrameLayout(a);
        a.rootLayout.addView(overlay);
        a.setOverlayLayout(overlay);
        // Two history entries, so the WebView can go back exactly once.
        shadowOf(a.webView).pushEntryToHistory(APP);
        shadowOf(a.webView).pushEntryToHistory("https://app.streaming.example/app/#serie");

        a.getOnBackPressedDispatcher().onBackPressed();
        assertNull(a.getPlayer());
        // The first back only closed the player; the custom video is still shown.
        assertSame(video, a.getCustomView());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertNull(overlay.getParent());
        // B and Escape act as back.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE));
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        // After one goBack there is no earlier history entry, so B finishes the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bridgeExtras() {
        Context context = RuntimeEnvironment.getApplication();
        // A touchscreen with no leanback feature is not a TV.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        // Set before start, and expected back unchanged from idDispositivo.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MainActivity a = start();
        assertFalse(bridge(a).esTV());
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        // The same bridge now answers true, so the features are read again on each call.
        assertTrue(bridge(a).esTV());
        assertEquals("9774d56d682e549c", bridge(a).idDispositivo());
        bridge(a).guardarSesion("s".repeat(5000));
        // A 5000-character session comes back cut to 4000, and it is read through a second
        // activity, so it outlives the first.
        assertEquals("s".repeat(4000), bridge(start()).leerSesion());

        // Both system bars, as one insets mask.
        int bars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        bridge(a).pantallaCompleta(true);
        // Idling lets any work the call queued on the main looper run before the window is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Fullscreen on keeps the screen awake and asks for both bars hidden; off clears the flag
        // and asks for both bars back.
        assertEquals(0, a.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);
        bridge(a).pantallaCompleta(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(bars, a.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);
    }
}
