/*
 * Checks what MainActivity loads at launch under Robolectric. With no saved settings, it loads the
 * app's page on the default domain and exposes the AndroidNativo bridge to it. With a domain saved
 * in the "barco" preferences, it loads that domain instead. Site.start runs before each test, but
 * the server behind it starts only on the first call in the JVM.
 */
package men.n2907.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Before
    public void site() throws Exception {
        Site.start();
    }

    @Test
    public void loadsKnownDomainAndRegistersBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("https://app.streaming.example/app/?v=1", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("AndroidNativo"));
    }

    @Test
    public void loadsSavedAllowedDomain() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both keys are in place before onCreate reads them. The
        // same domain goes into dominios_extra and dominio.
        context.getSharedPreferences("barco", Context.MODE_PRIVATE).edit()
            .putString("dominios_extra", "espejo.streaming.example")
            .putString("dominio", "espejo.streaming.example").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://espejo.streaming.example/app/?v=1", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
