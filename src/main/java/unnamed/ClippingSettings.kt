package unnamed

import androidx.media3.common.MediaItem

/** The clipping part of a media item, built from its builder. */
class ClippingSettings(builder: MediaItem.ClippingConfiguration.Builder) {
    val configuration: MediaItem.ClippingConfiguration = builder.build()
}
