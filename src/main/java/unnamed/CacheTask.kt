/*
 * Runs one of two background cache jobs on the given OfflineWebCache, chosen by kind: kind 0 trims
 * imageDir by deleting its oldest files, and any other kind downloads the page at appUrl and
 * stores it as index.html in webDir if it looks complete. Both jobs catch every Throwable, so the
 * caller never sees a failure. The download job clears refreshScheduled whatever the outcome.
 */
package unnamed

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** runnable. */
class CacheTask(val cache: OfflineWebCache, val kind: Int) : Runnable {

    override fun run() {
        var httpURLConnection: HttpURLConnection? = null
        when (kind) {
            0 -> {
                val offlineWebCache = cache
                try {
                    val listFiles = offlineWebCache.imageDir.listFiles()
                    if (listFiles != null) {
                        // The total comes from one listing taken up front. Files deleted below are
                        // subtracted from this running total rather than re-listed.
                        var imageDirSize: Long = 0
                        for (file in listFiles)
                            imageDirSize += file.length()
                        // Trimming starts only above 300 MiB and stops once the total is at most
                        // 240 MiB, so a directory just over the upper limit loses at least 60 MiB;
                        // for example, 310 MiB is cut down to 240 MiB or less.
                        if (imageDirSize > 300 * 1024 * 1024) {
                            // Files are deleted oldest (least recently modified) first until under
                            // the lower limit.
                            for (file2 in listFiles.sortedWith(compareBy { it.lastModified() })) {
                                if (imageDirSize > 240 * 1024 * 1024) {
                                    imageDirSize -= file2.length()
                                    file2.delete()
                                } else {
                                    // Under the limit.
                                    return
                                }
                            }
                        }
                    }
                } catch (th: Throwable) {
                    // Cleanup failures are ignored.
                }
                return
            }
            else -> {
                val offlineWebCache = cache
                try {
                    val url = URL(offlineWebCache.appUrl)
                    httpURLConnection = url.openConnection() as HttpURLConnection
                    httpURLConnection.connectTimeout = 10000
                    httpURLConnection.readTimeout = 20000
                    httpURLConnection.setRequestProperty("User-Agent", offlineWebCache.userAgent)
                    httpURLConnection.setRequestProperty("Accept", "text/html")
                    httpURLConnection.setRequestProperty("Cache-Control", "no-cache")
                    // A response other than 200 leaves the stored index.html unchanged.
                    if (httpURLConnection.responseCode == 200) {
                        val inputStream = httpURLConnection.inputStream
                        val bytes = inputStream.use { it.readBytes() }
                        val str = String(bytes, Charsets.UTF_8)
                        // The body is kept only if it is over 10000 bytes and contains both
                        // VERSION_APP and </html>; for example, a 9000-byte page is dropped even
                        // when it ends with </html>.
                        if (bytes.size > 10000 && str.contains("VERSION_APP") && str.contains("</html>")) {
                            // The whole body goes into index.tmp first and is then renamed onto
                            // index.html, so index.html is never the target of a partial write.
                            val file3 = File(offlineWebCache.webDir, "index.tmp")
                            file3.writeBytes(bytes)
                            file3.renameTo(File(offlineWebCache.webDir, "index.html"))
                        }
                    }
                    offlineWebCache.refreshScheduled = false
                } catch (th9: Throwable) {
                } finally {
                    // The disconnect is wrapped in its own catch so that a failure there cannot
                    // skip the reset below.
                    try {
                        httpURLConnection?.disconnect()
                    } catch (th: Throwable) {

                    }

                    // Cleared again here so the flag resets even when the download throws before
                    // the line in the try block.
                    offlineWebCache.refreshScheduled = false
                }
                return
            }
        }
    }
}
