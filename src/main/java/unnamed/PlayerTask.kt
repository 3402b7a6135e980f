package unnamed

import androidx.media3.exoplayer.ExoPlayer
import men.n2907.app.MainActivity

/**
 * Kind 0: restarts a stalled or failed live stream at its live edge, unless the activity has
 * closed or replaced this player in the meantime.
 */
class PlayerTask(val activity: MainActivity, val player: ExoPlayer, val kind: Int) : Runnable {
    override fun run() {
        if (activity.player !== player || player.isReleased) return
        player.seekToDefaultPosition()
        player.prepare()
    }
}
