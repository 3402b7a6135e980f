package men.n2907.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved domain does not answer (not in stubs/hosts), so the background job moves to a healthy allowed one. */
@RunWith(RobolectricTestRunner.class)
public class DomainFailoverTest {
    @Before
    public void site() throws Exception {
        Site.start();
    }

    @Test
    public void unhealthySavedDomainMovesToHealthyOneAndReloads() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("barco", Context.MODE_PRIVATE);
        prefs.edit().putString("dominios_extra", "caido.streaming.example")
            .putString("dominio", "caido.streaming.example").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateTest.waitFor(() -> "https://app.streaming.example/app/?v=1".equals(shadowOf(activity.webView).getLastLoadedUrl()));
        assertEquals("app.streaming.example", prefs.getString("dominio", null));
        assertEquals("app.streaming.example", activity.domain);
    }
}
