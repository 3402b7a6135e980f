package unnamed

import men.n2907.app.MainActivity

/** Kind 9: a cast session was already connected when the player opened: send the media to the TV. */
class PendingTask(val activity: MainActivity, val kind: Int, val arg: Any?) : Runnable {
    override fun run() {
        activity.castToTv(arg as CastSessionInfo)
    }
}
