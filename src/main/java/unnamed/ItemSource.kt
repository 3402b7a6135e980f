package unnamed

import android.net.Uri
import androidx.media3.common.StreamKey

/** Where a media item is loaded from: URI, MIME type, DRM, stream keys, cache key, subtitles, tag, image duration. */
class ItemSource(
    val uri: Uri,
    val mimeType: String?,
    val drm: DrmSettings?,
    val streamKeys: List<StreamKey>,
    val customCacheKey: String?,
    val subtitles: List<SubtitleSpec>,
    val tag: Any?,
    val imageDurationMs: Long
)
