package unnamed

import men.n2907.app.MainActivity

/**
 * Follows the cast sessions for the activity: a started session gets the media sent to the TV;
 * before a session ends the TV's position is kept, and after it local playback resumes there.
 */
class CastSessionWatcher(val activity: MainActivity) : CastSessionListener {

    override fun onSessionStarted(session: CastSessionInfo) {
        activity.castToTv(session)
    }

    override fun onSessionEnding(session: CastSessionInfo) {
        activity.savePlaybackPosition()
    }

    override fun onSessionEnded(session: CastSessionInfo) {
        activity.resumeLocalPlayback()
    }
}
