package unnamed

import androidx.media3.common.MediaItem

/** The DRM part of a media item; only built when the builder has a scheme. */
class DrmSettings(builder: DrmBuilder) {
    val configuration: MediaItem.DrmConfiguration =
        MediaItem.DrmConfiguration.Builder(builder.scheme!!).setLicenseUri(builder.licenseUri).build()
}
