package unnamed

import androidx.media3.common.MediaItem

/** The live-playback part of a media item, built from its builder. */
class LiveSettings(builder: LiveBuilder) {
    val configuration: MediaItem.LiveConfiguration = builder.build()
}
