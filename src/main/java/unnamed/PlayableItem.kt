package unnamed

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

/** A media item put together from its parts; [mediaItem] is the real media3 item the player plays. */
class PlayableItem(
    mediaId: String,
    clipping: ClippingSettings,
    source: ItemSource?,
    live: LiveSettings,
    metadata: MediaMetadata,
    request: MediaItem.RequestMetadata
) {
    val mediaItem: MediaItem

    init {
        val builder = MediaItem.Builder()
            .setMediaId(mediaId)
            .setClippingConfiguration(clipping.configuration)
            .setLiveConfiguration(live.configuration)
            .setMediaMetadata(metadata)
            .setRequestMetadata(request)
        if (source != null) {
            builder.setUri(source.uri)
                .setMimeType(source.mimeType)
                .setDrmConfiguration(source.drm?.configuration)
                .setStreamKeys(source.streamKeys)
                .setCustomCacheKey(source.customCacheKey)
                .setSubtitleConfigurations(source.subtitles.map { it.configuration })
                .setTag(source.tag)
                .setImageDurationMs(source.imageDurationMs)
        }
        mediaItem = builder.build()
    }
}
