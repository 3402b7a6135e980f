package unnamed

import androidx.media3.common.MediaItem

typealias ClippingBuilder = MediaItem.ClippingConfiguration.Builder
