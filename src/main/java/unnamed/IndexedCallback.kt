package unnamed

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.media3.common.AudioAttributes
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import men.n2907.app.MainActivity

/**
 * Kind 16: the file chooser's result, handed to the page's pending file callback (arg is the
 * MainActivity). Kind 8: tells a player listener of new audio attributes (arg).
 */
class IndexedCallback(val kind: Int, val arg: Any) :
    ActivityResultCallback<Array<Uri>?>, ListenerSet.Event<Player.Listener> {

    override fun onActivityResult(result: Array<Uri>?) {
        val activity = arg as MainActivity
        activity.filePathCallback?.onReceiveValue(result)
        activity.filePathCallback = null
    }

    override fun invoke(listener: Player.Listener) {
        listener.onAudioAttributesChanged(arg as AudioAttributes)
    }
}
