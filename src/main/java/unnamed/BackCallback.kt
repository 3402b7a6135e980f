package unnamed

import android.view.View
import androidx.activity.OnBackPressedCallback
import men.n2907.app.MainActivity

/** Back: closes the channel list, then the player, then full-screen web video or the update overlay, then goes back in the page, then leaves. */
class BackCallback(val activity: MainActivity) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        when {
            activity.controls?.channelPanel?.visibility == View.VISIBLE -> activity.controls?.hideChannelPanel()
            activity.player != null -> activity.closePlayer("cerrar", "")
            activity.customView != null -> AppChromeClient(activity).onHideCustomView()
            activity.overlayLayout != null -> activity.removeOverlay()
            activity.webView.canGoBack() -> activity.webView.goBack()
            else -> activity.finish()
        }
    }
}
