package unnamed

import android.view.View

/** Kind 0: the fit/zoom button toggles filling the screen ("llenar"), kept in preferences. */
class FocusButtonClickListener(val overlay: PlayerOverlay, val kind: Int, val button: IconButton) : View.OnClickListener {
    override fun onClick(view: View) {
        val o = overlay
        o.fitVideo = !o.fitVideo
        o.preferences.edit().putBoolean("llenar", o.fitVideo).apply()
        button.setResaltado(o.fitVideo)
        o.updateResizeMode()
        o.showMessage(if (o.fitVideo) "Llenar pantalla" else "Ajustar a pantalla")
        o.scheduleAutoHide()
    }
}
