package unnamed

import androidx.media3.common.text.CueGroup
import androidx.media3.ui.SubtitleView

/** Shows the player's current subtitle cues in the subtitle view. */
class SubtitleListener(val subtitleView: SubtitleView) : PlayerListener {
    override fun onCues(cueGroup: CueGroup) {
        subtitleView.setCues(cueGroup.cues)
    }
}
