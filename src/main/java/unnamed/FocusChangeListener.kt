package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

/** Focus look of the "skip intro" button: a thicker white outline while focused, its thin one otherwise. */
class FocusChangeListener(val overlay: PlayerOverlay) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val background = view.background as? GradientDrawable ?: return
        if (hasFocus) background.setStroke(overlay.densityPx(2), Color.WHITE)
        else background.setStroke(overlay.densityPx(1), Color.argb(160, 255, 255, 255))
        val scale = if (hasFocus) 1.06f else 1f
        view.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
    }
}
