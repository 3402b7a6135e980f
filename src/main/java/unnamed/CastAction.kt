package unnamed

import android.app.AlertDialog
import android.view.View
import android.widget.ArrayAdapter
import men.n2907.app.MainActivity

/**
 * The cast button: a dialog listing the TVs the media router knows, refreshed while it is open
 * ("Buscando TV en tu Wi-Fi…" while there are none). Choosing one selects its route, which starts
 * the cast session.
 */
class CastAction(val activity: MainActivity, val kind: Int) : View.OnClickListener, Runnable {

    override fun onClick(v: View?) = run()

    override fun run() {
        val hub = activity.castContext ?: return
        val routes = ArrayList<RouteEntry>()
        val names = ArrayList<String>()
        val adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, names)
        val dialogHolder = ObjectHolder()
        val dialog = AlertDialog.Builder(activity)
            .setAdapter(adapter) { _, which -> routes[which].select() }
            .setNegativeButton("Cancelar", null)
            .create()
        dialogHolder.value = dialog
        val refresh = Runnable { MainActivity.refreshRouteList(routes, names, hub.selector, adapter, dialogHolder) }
        refresh.run()
        RouteRegistry.global().addCallback(refresh)
        dialog.setOnDismissListener { RouteRegistry.global().removeCallback(refresh) }
        dialog.show()
    }
}
