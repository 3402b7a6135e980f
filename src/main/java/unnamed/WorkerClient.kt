package unnamed

import android.webkit.ServiceWorkerClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import men.n2907.app.MainActivity

/** Answers the site's service-worker requests through the same offline cache. */
class WorkerClient(val activity: MainActivity) : ServiceWorkerClient() {

    override fun shouldInterceptRequest(request: WebResourceRequest?): WebResourceResponse? =
        activity.webLocal.interceptRequest(request)
}
