package unnamed

import android.content.Context
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.source.MediaSource
import com.google.common.base.Supplier

/** The settings a [VideoPlayer] is built from; unset parts keep media3's defaults. */
class PlayerBuilder(val context: Context, val renderers: RenderersFactory) {
    var built = false
    var mediaSources: Supplier<MediaSource.Factory>? = null
    var loadControl: Supplier<LoadControl>? = null
}
