package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Shows focus on a button whose background is [drawable]: a white outline and a slight zoom while
 * focused (for D-pad use). [owner] is the screen that owns the button (overlay or activity).
 */
class FocusDrawableListener(val drawable: GradientDrawable, val owner: Any, val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val stroke = (2 * view.resources.displayMetrics.density).toInt()
        if (hasFocus) drawable.setStroke(stroke, Color.WHITE) else drawable.setStroke(0, Color.TRANSPARENT)
        val scale = if (hasFocus) 1.06f else 1f
        view.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
    }
}
