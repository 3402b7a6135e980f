package unnamed

import android.os.SystemClock
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import men.n2907.app.MainActivity

/**
 * Watches the native player for the activity. A live stream that stalls longer than [STALL_MS]
 * is restarted at its live edge (the [task]); after such a stall the quality is lowered once
 * ([bajada]). On an error a live stream is first restarted once ([retried]); then the backup URL
 * ([respaldo]) is tried once ([usingFallback]), unless it already failed ([failedUrls]); after
 * that the player closes with the error, reported once ([errorReported]). A live stream that
 * ends closes with "fin" (the end of an episode or film is the controls' business). The
 * picture-in-picture actions follow the playing state.
 */
class PlaybackListener(
    val envivo: Boolean,
    val activity: MainActivity,
    val task: PlayerTask,
    val player: ExoPlayer,
    val stallStart: ValueHolder,
    val retried: BooleanHolder,
    val bajada: BooleanHolder,
    val failedUrls: MutableList<String>,
    val errorReported: BooleanHolder,
    val respaldo: String,
    val usingFallback: BooleanHolder
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        MainActivity.updatePictureInPictureParams(activity)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> if (envivo && stallStart.value == 0L) {
                stallStart.value = SystemClock.elapsedRealtime()
                activity.retryHandler.postDelayed(task, STALL_MS)
            }
            Player.STATE_READY -> {
                if (stallStart.value != 0L) {
                    activity.retryHandler.removeCallbacks(task)
                    if (SystemClock.elapsedRealtime() - stallStart.value >= STALL_MS && !bajada.value) {
                        bajada.value = true
                        player.trackSelectionParameters =
                            player.trackSelectionParameters.buildUpon().setForceLowestBitrate(true).build()
                    }
                    stallStart.value = 0L
                }
            }
            Player.STATE_ENDED -> if (envivo) activity.closePlayer("fin", "")
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        activity.retryHandler.removeCallbacks(task)
        stallStart.value = 0L
        if (errorReported.value) return
        if (envivo && !retried.value) {
            retried.value = true
            activity.retryHandler.post(task)
            return
        }
        val item = player.currentMediaItem
        val url = item?.localConfiguration?.uri?.toString()
        if (url != null && url !in failedUrls) failedUrls.add(url)
        if (item != null && respaldo.isNotEmpty() && !usingFallback.value && respaldo !in failedUrls) {
            usingFallback.value = true
            val backup = item.buildUpon().setUri(respaldo).build()
            if (envivo) player.setMediaItem(backup) else player.setMediaItem(backup, player.currentPosition)
            player.prepare()
            player.play()
            return
        }
        errorReported.value = true
        activity.closePlayer("error", error.message ?: error.errorCodeName)
    }

    companion object {
        const val STALL_MS = 10_000L
    }
}
