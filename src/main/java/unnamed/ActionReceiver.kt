/*
 * Toggles the activity's player between playing and paused when the picture-in-picture action
 * broadcast arrives. It then refreshes the picture-in-picture parameters so the shown action
 * matches the new state.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.media3.exoplayer.ExoPlayer
import men.n2907.app.MainActivity

/** Receiver for the picture-in-picture play/pause action (kind 1). */
class ActionReceiver(val kind: Int, val activity: MainActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            1 -> {
                // With no player there is nothing to toggle or refresh.
                val p: ExoPlayer = activity.player ?: return
                if (p.isPlaying()) p.pause() else p.play()
                MainActivity.updatePictureInPictureParams(activity)
            }
        }
    }
}
