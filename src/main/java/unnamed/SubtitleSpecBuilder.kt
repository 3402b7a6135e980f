package unnamed

import android.net.Uri

/** One side-loaded subtitle track while it is being put together. */
class SubtitleSpecBuilder {
    var uri: Uri? = null
    var mimeType: String? = null
    var language: String? = null
    var label: String? = null
}
