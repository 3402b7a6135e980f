package unnamed

import android.view.View
import androidx.media3.ui.TimeBar

/**
 * Scrubbing on the seek bar: while it lasts the ticker leaves the bar alone (isStarted), the
 * time label and the sprite preview follow the finger, and the auto-hide waits; on release the
 * player seeks there.
 */
class SeekListener(val overlay: PlayerOverlay) : TimeBar.OnScrubListener {
    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        overlay.isStarted = true
        overlay.handler.removeCallbacks(overlay.hideControlsRunnable)
        onScrubMove(timeBar, position)
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
        overlay.positionLabel.text = PlayerOverlay.formatTime(position)
        overlay.updateThumbnailPreview(position)
    }

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        overlay.isStarted = false
        overlay.thumbnailPreview.visibility = View.GONE
        if (!canceled) overlay.player.seekTo(position)
        overlay.scheduleAutoHide()
    }
}
