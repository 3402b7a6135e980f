package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import men.n2907.app.MainActivity

/**
 * Registered while the offline screen shows: when a network comes back, reloads the app. The
 * network that was already the default when the screen appeared is announced at once on
 * registration; it counts only after it has been lost.
 */
class NetworkWatcher(val kind: Int, val activity: MainActivity) : ConnectivityManager.NetworkCallback() {

    @Volatile var current: Network? =
        (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetwork

    override fun onAvailable(network: Network) {
        if (network == current) return
        activity.runOnUiThread {
            activity.unregisterNetworkWatcher()
            activity.reloadApp()
        }
    }

    override fun onLost(network: Network) {
        if (network == current) current = null
    }
}
