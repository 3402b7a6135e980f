package unnamed

import android.view.View
import men.n2907.app.MainActivity

/** "Dejar de transmitir": ends the cast session, which stops the media on the TV. */
class CastStopAction(val activity: MainActivity) : View.OnClickListener, Runnable {

    override fun onClick(v: View?) = run()

    override fun run() {
        activity.castContext?.sessions?.endCurrentSession(true)
    }
}
