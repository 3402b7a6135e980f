package unnamed

import java.io.File

/** Result of checking a downloaded APK: the file when it can be installed, else the error to show. */
class ApkCheck(@JvmField val file: File?, @JvmField val error: String?)
