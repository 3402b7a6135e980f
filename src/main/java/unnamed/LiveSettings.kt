package unnamed

import androidx.media3.common.MediaItem

/** The live-playback part of a media item, built from its builder. */
class LiveSettings(builder: MediaItem.LiveConfiguration.Builder) {
    val configuration: MediaItem.LiveConfiguration = builder.build()
}
