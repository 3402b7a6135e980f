package unnamed

import androidx.media3.common.MediaMetadata

typealias ItemMetadata = MediaMetadata
