package unnamed

import androidx.media3.common.MediaItem

typealias LiveBuilder = MediaItem.LiveConfiguration.Builder
