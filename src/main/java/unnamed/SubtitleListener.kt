package unnamed

import androidx.media3.common.Player
import androidx.media3.common.text.CueGroup
import androidx.media3.ui.SubtitleView

/** Shows the player's current subtitle cues in the subtitle view. */
class SubtitleListener(val subtitleView: SubtitleView) : Player.Listener {
    override fun onCues(cueGroup: CueGroup) {
        subtitleView.setCues(cueGroup.cues)
    }
}
