package unnamed

import android.view.View
import androidx.media3.common.C

/**
 * Click dispatcher of the overlay's icon buttons, by kind: 0 audio, 1 lock, 2 unlock, 3 back,
 * 4 previous, 5 back 10 s, 6 play/pause, 7 cast, 8 channel list, 9 previous channel, 10 forward
 * 10 s, 11 next, 12 speed, 13 subtitles.
 */
class ButtonClickListener(val overlay: PlayerOverlay, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val o = overlay
        when (kind) {
            0 -> o.showTrackPanel(C.TRACK_TYPE_AUDIO)
            1 -> o.setLocked(true)
            2 -> o.setLocked(false)
            3 -> o.callbacks.onAction("cerrar")
            4 -> o.callbacks.onAction("anterior")
            5 -> o.seekBy(-10_000L)
            6 -> o.togglePlayPause()
            7 -> o.castAction?.run()
            8 -> o.showChannelPanel()
            9 -> o.callbacks.onAction("canal_previo")
            10 -> o.seekBy(10_000L)
            11 -> o.callbacks.onAction("siguiente")
            12 -> {
                o.speedIndex = (o.speedIndex + 1) % o.speedSteps.size
                val speed = o.speedSteps[o.speedIndex]
                o.player.setPlaybackSpeed(speed)
                o.speedButton.setTipo(PlayerOverlay.formatSpeed(speed))
                o.showMessage("Velocidad " + PlayerOverlay.formatSpeed(speed))
            }
            else -> o.showTrackPanel(C.TRACK_TYPE_TEXT)
        }
        // Any button press restarts the auto-hide timer.
        if (o.controlsVisible) o.scheduleAutoHide()
    }
}
