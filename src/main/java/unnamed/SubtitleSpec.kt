package unnamed

import androidx.media3.common.MediaItem

/** One side-loaded subtitle track of a media item. */
class SubtitleSpec(builder: SubtitleSpecBuilder) {
    val configuration: MediaItem.SubtitleConfiguration = MediaItem.SubtitleConfiguration.Builder(builder.uri!!)
        .setMimeType(builder.mimeType)
        .setLanguage(builder.language)
        .setLabel(builder.label)
        .build()
}
