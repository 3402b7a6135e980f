/*
 * Runs off the main thread. It first settles on a healthy domain, switching the activity to it on
 * the UI thread, then fetches the version JSON from whichever host it ended on. Any exception in
 * the version check is swallowed, so a network failure or malformed body just means no prompt. The
 * update overlay is built on the UI thread and stored in activity.overlayLayout, which keeps a
 * second one from being added.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import men.n2907.app.MainActivity
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Started on its own thread in onCreate (kind 1). Moves to another allowed domain when the
 * current one is not healthy, then asks `https://<domain>/api/version` for
 * `{"version": <versionCode>, "apk": "<url>"}` and offers the update when that version is newer
 * than the installed one.
 */
class BackgroundJob(val activity: MainActivity, val kind: Int) : Runnable {

    override fun run() {
        var host = activity.domain
        // Candidates are tried in getAllowedDomains order, skipping the current host, and the
        // first healthy one wins. If none is healthy, the version request still goes to the
        // original host.
        if (!MainActivity.isDomainHealthy(host)) {
            for (candidate in activity.getAllowedDomains()) {
                if (candidate != host && MainActivity.isDomainHealthy(candidate)) {
                    host = candidate
                    // setDomain and reloadApp touch views, so they are posted to the UI thread,
                    // while the local host is updated here so the request below uses the new
                    // domain.
                    activity.runOnUiThread {
                        activity.setDomain(candidate)
                        activity.reloadApp()
                    }
                    break
                }
            }
        }
        try {
            val connection = URL("https://$host/api/version").openConnection() as HttpURLConnection
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            val body = try {
                // A non-200 reply gives null; disconnect runs in finally whether reading succeeds
                // or throws.
                if (connection.responseCode == 200) connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) } else null
            } finally {
                connection.disconnect()
            }
            if (body == null) return
            val json = JSONObject(body)
            // Missing fields fall back to 0 and empty. For example, {"version": 12} with no apk
            // shows nothing, even if 12 is newer.
            val version = json.optInt("version", 0)
            val apkUrl = json.optString("apk", "")
            if (version > activity.appVersionCode && apkUrl.isNotEmpty()) {
                activity.runOnUiThread { showUpdate(version, apkUrl) }
            }
        } catch (_: Exception) {
        }
    }

    fun showUpdate(version: Int, apkUrl: String) {
        // Keeps the overlay from stacking over another one or being added to a closing activity.
        if (activity.overlayLayout != null || activity.isFinishing) return
        val overlay = FrameLayout(activity)
        overlay.setBackgroundColor(Color.argb(235, 11, 13, 16))
        // Clickable, so taps on the dim backdrop are consumed instead of reaching the WebView
        // underneath.
        overlay.isClickable = true
        val box = LinearLayout(activity)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER_HORIZONTAL
        box.setPadding(activity.dpToPx(24), activity.dpToPx(24), activity.dpToPx(24), activity.dpToPx(24))
        box.addView(MainActivity.createLabel(activity, "Hay una nueva versión", 22f, true))
        box.addView(MainActivity.createLabel(activity, "Descarga la actualización e instálala para seguir usando la app.", 15f, false))
        val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        progressBar.max = 100
        progressBar.visibility = View.GONE
        val statusText = MainActivity.createLabel(activity, "", 14f, false)
        val downloadButton = Button(activity)
        downloadButton.text = "Actualizar"
        downloadButton.isAllCaps = false
        val browserButton = Button(activity)
        browserButton.text = "Descargar con el navegador"
        browserButton.isAllCaps = false
        browserButton.visibility = View.GONE
        browserButton.setOnClickListener {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)))
            } catch (_: Exception) {
                statusText.text = "No hay un navegador para abrir $apkUrl"
            }
        }
        // The empty ObjectHolder is the download state shared with the callbacks, which put the
        // ready file in it or clear it on error.
        downloadButton.setOnClickListener(
            UpdateDownloadClickListener(
                ObjectHolder(), activity, downloadButton, progressBar, statusText, apkUrl, version, browserButton
            )
        )
        val buttonParams = LinearLayout.LayoutParams(activity.dpToPx(260), activity.dpToPx(52))
        buttonParams.topMargin = activity.dpToPx(20)
        box.addView(downloadButton, buttonParams)
        box.addView(progressBar, LinearLayout.LayoutParams(activity.dpToPx(260), -2))
        box.addView(statusText)
        box.addView(browserButton, LinearLayout.LayoutParams(activity.dpToPx(260), activity.dpToPx(52)))
        overlay.addView(box, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
        // Recorded before adding, so BackCallback and later showUpdate calls see the overlay.
        activity.overlayLayout = overlay
        activity.setWebViewFocus(true)
        activity.rootLayout.addView(overlay, FrameLayout.LayoutParams(-1, -1))
        // Focus goes to the download button, so a D-pad user can act on it at once.
        downloadButton.requestFocus()
    }
}
