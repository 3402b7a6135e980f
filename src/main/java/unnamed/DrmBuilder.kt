package unnamed

import android.net.Uri
import java.util.UUID

/** The DRM scheme and licence server of a media item, while it is being put together. */
class DrmBuilder {
    var scheme: UUID? = null
    var licenseUri: Uri? = null
}
