/*
 * Connects the WebView's file picker and full-screen video to the activity. The pending upload
 * callback, the full-screen view and its callback all live on the activity, so onShowCustomView
 * and onHideCustomView pair up through those shared fields.
 */
package unnamed

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import men.n2907.app.MainActivity

/** File chooser for uploads and full-screen web video. */
class AppChromeClient(val activity: MainActivity) : WebChromeClient() {

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean {
        // Answers any earlier pending callback with null before replacing it, so it is not left
        // unanswered.
        activity.filePathCallback?.onReceiveValue(null)
        activity.filePathCallback = filePathCallback
        // The chooser intent's result comes back through the activity's launcher, which hands it
        // to the stored filePathCallback.
        return try {
            activity.launcher.launch(fileChooserParams!!.createIntent())
            true
        } catch (_: Exception) {
            // If the launch fails, the callback is forgotten and false is returned, so WebView
            // does not wait for an answer.
            activity.filePathCallback = null
            false
        }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // Only one full-screen view is allowed at a time; a second one, or a null one, is
        // dismissed at once.
        if (activity.customView != null || view == null) {
            callback?.onCustomViewHidden()
            return
        }
        activity.customView = view
        activity.customViewCallback = callback
        // The view is added last in the root layout, so it covers the whole screen, WebView
        // included.
        activity.rootLayout.addView(view, FrameLayout.LayoutParams(-1, -1))
        activity.hideSystemBars()
    }

    override fun onHideCustomView() {
        val view = activity.customView ?: return
        activity.rootLayout.removeView(view)
        activity.customView = null
        activity.customViewCallback?.onCustomViewHidden()
        activity.customViewCallback = null
        val window = activity.window
        // Custom views hide the system bars on entry, so leaving shows them again.
        WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
    }
}
