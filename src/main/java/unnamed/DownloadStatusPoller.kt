/*
 * Each run reads the download's row once, then either ends with the callback's ready or showError
 * or reposts itself. Polling therefore stops on the first failed query, missing row or terminal
 * status. It sets the progress bar and text directly, so delayHandler has to deliver on the UI
 * thread.
 */
package unnamed

import android.app.DownloadManager
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File
import men.n2907.app.MainActivity

/**
 * Follows a DownloadManager download: shows its progress and checks again every 400 ms on the
 * activity's delayHandler; when it ends, checks the APK and installs it or shows the error.
 */
class DownloadStatusPoller(
    val manager: DownloadManager,
    val id: Long,
    val activity: MainActivity,
    val file: File,
    val expectedVersion: Int,
    val callback: DownloadProgressCallback,
    val progressBar: ProgressBar,
    val statusText: TextView,
) : Runnable {

    override fun run() {
        // A query that throws, or returns no cursor, ends polling with an error instead of
        // retrying.
        val cursor = try {
            manager.query(DownloadManager.Query().setFilterById(id))
        } catch (e: Exception) {
            null
        }
        if (cursor == null) {
            callback.showError(null, "No se pudo seguir la descarga.")
            return
        }
        cursor.use {
            // An empty result means the id is no longer known to DownloadManager, which is treated
            // as cancelled.
            if (!it.moveToFirst()) {
                callback.showError(null, "La descarga se canceló.")
                return
            }
            when (it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    // A successful status is not enough: the file is checked against
                    // expectedVersion, and showError deletes a rejected file.
                    val check = MainActivity.validateDownloadedApk(activity, file, expectedVersion)
                    val apk = check.file
                    if (apk != null) callback.ready(apk) else callback.showError(file, check.error ?: "")
                }
                DownloadManager.STATUS_FAILED -> {
                    val reason = it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                    callback.showError(file, "La descarga falló (código $reason). Reintenta.")
                }
                else -> {
                    val done = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val total = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    // Total is -1 while the size is unknown, and the bar is then left as it was.
                    // Multiplying before dividing keeps integer precision: 3145728 of 10485760
                    // bytes gives 314572800 / 10485760 = 30 %.
                    if (total > 0) {
                        val percent = (done * 100 / total).toInt()
                        progressBar.isIndeterminate = false
                        progressBar.progress = percent
                        statusText.text = "Descargando... $percent%"
                    }
                    // Pending, running and paused downloads all land here and are checked again in
                    // 400 ms.
                    activity.delayHandler.postDelayed(this, 400L)
                }
            }
        }
    }
}
