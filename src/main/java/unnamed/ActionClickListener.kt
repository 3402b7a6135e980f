package unnamed

import android.view.View

/** Runs a ClickAction on click. */
class ActionClickListener(val kind: Int, val action: ClickAction) : View.OnClickListener {
    override fun onClick(view: View) {
        action.perform()
    }
}
