package unnamed

import android.view.View

/**
 * Delayed jobs of the overlay: 0 takes the title card down (posted 7 s after a film's title),
 * 6 removes the info panel once it has faded out, 8 shows the controls once the overlay is
 * attached (so the D-pad focus can land on them).
 */
class ControlsTask(val overlay: PlayerOverlay, val kind: Int) : Runnable {
    override fun run() {
        val o = overlay
        when (kind) {
            0 -> o.hideInfoTask.run()
            6 -> { o.infoPanel.visibility = View.GONE; o.infoPanel.alpha = 1f }
            else -> { o.updateResizeMode(); o.setControlsVisible(true) }
        }
    }
}
