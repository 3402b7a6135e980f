package unnamed

import men.n2907.app.MainActivity

/**
 * Kind 0 (hideRunnable): a few seconds after a full-screen player starts, hides the system bars
 * again. Kind 1 (idleRunnable): after a minute in the foreground, hides the system bars while a
 * full-screen player or web video is showing.
 */
class ActivityTask(val activity: MainActivity, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> if (!activity.pipActive) activity.hideSystemBars()
            else -> if ((activity.player != null && !activity.pipActive) || activity.customView != null) {
                activity.hideSystemBars()
            }
        }
    }
}
