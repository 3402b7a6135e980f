/*
 * Routes every WebView request through webLocal, and replaces the page with the offline screen
 * when the main document fails to load.
 */
package unnamed

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import men.n2907.app.MainActivity

/** Answers requests through the offline cache; a failed main page shows the offline screen. */
class AppWebClient(val activity: MainActivity) : WebViewClient() {

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        activity.webLocal.interceptRequest(request)

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Failures of images, scripts and other subresources are ignored.
        if (request != null && request.isForMainFrame) {
            activity.showOfflineScreen(null, null)
        }
    }
}
