package unnamed

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

/** Builds HLS, DASH or progressive media sources for media items. */
typealias MediaSourceFactory = DefaultMediaSourceFactory
