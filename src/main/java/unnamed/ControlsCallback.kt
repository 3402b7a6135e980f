package unnamed

import men.n2907.app.MainActivity
import org.json.JSONObject

/**
 * Hands the overlay's events to the page. "info_…" events only inform it while playback goes on;
 * every other event (close, next/previous episode, end, channel change) closes the player, which
 * reports the event with the position and duration.
 */
class ControlsCallback(val activity: MainActivity, json: JSONObject) : PlayerCallbacks {
    override fun onAction(event: String) {
        if (event.startsWith("info_")) {
            activity.savePlaybackPosition()
            activity.sendNativeEvent(event, "")
        } else {
            activity.closePlayer(event, "")
        }
    }
}
