package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import men.n2907.app.MainActivity

/** Shows D-pad focus on a button (kind 1: the offline screen's "Reintentar") through its background. */
class FocusHighlighter(val drawable: GradientDrawable, val activity: MainActivity, val kind: Int) :
    View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            drawable.setColor(Color.parseColor("#7CC0FF"))
            drawable.setStroke(activity.dpToPx(3), Color.WHITE)
        } else {
            drawable.setColor(Color.parseColor("#4FA8FF"))
            drawable.setStroke(0, Color.TRANSPARENT)
        }
    }
}
