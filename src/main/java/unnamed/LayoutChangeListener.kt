package unnamed

import android.view.View

/** Kind 0: when the player view changes size, the overlay picks fit or zoom again. */
class LayoutChangeListener(val kind: Int, val overlay: PlayerOverlay) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) overlay.updateResizeMode()
    }
}
