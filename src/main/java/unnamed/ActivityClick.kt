package unnamed

import android.view.View
import men.n2907.app.MainActivity

/** Kind 0: the mini player's close button. Kind 1: "Reintentar" on the offline screen. */
class ActivityClick(val activity: MainActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.closePlayer("cerrar", "")
            else -> {
                activity.unregisterNetworkWatcher()
                activity.reloadApp()
            }
        }
    }
}
