package unnamed

import android.view.View
import android.widget.AdapterView

/** Tunes to the channel picked in the channel list. */
class ChannelClickListener(val overlay: PlayerOverlay) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        overlay.channels.getOrNull(position)?.let { overlay.selectChannel(it) }
    }
}
