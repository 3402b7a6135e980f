package unnamed

import androidx.media3.common.MediaItem

typealias RequestInfo = MediaItem.RequestMetadata
