package unnamed

import android.app.DownloadManager
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File
import men.n2907.app.MainActivity
import men.n2907.app.R

/**
 * Acción del botón de actualización.
 *
 * Comprueba primero [downloadState]: si el APK ya está listo se lanza el
 * instalador directamente. Si no, encola la descarga en el [DownloadManager]
 * del sistema hacia el directorio de archivos externos de la app y programa
 * un [DownloadStatusPoller] que sigue el progreso de la descarga.
 */
class UpdateDownloadClickListener(
    val downloadState: ObjectHolder,
    val activity: MainActivity,
    val button: Button,
    val progressBar: ProgressBar,
    val statusText: TextView,
    val apkUrl: String,
    val downloadFlag: Int,
    val browserButton: Button
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val existing = downloadState.value as File?
        if (existing != null) {
            activity.installApk(existing)
            return
        }

        button.isEnabled = false
        progressBar.visibility = View.VISIBLE
        progressBar.isIndeterminate = true
        statusText.text = "Descargando..."

        val callback = DownloadProgressCallback(statusText, progressBar, button, browserButton, downloadState, activity)

        val downloadDir = File(activity.getExternalFilesDir(null), "zylo_actualizacion.apk")
        if (downloadDir.exists()) downloadDir.delete()

        val request = DownloadManager.Request(Uri.parse(apkUrl))
            .setTitle("Actualizando ${activity.getString(R.string.app_name)}")
            .setDestinationUri(Uri.fromFile(downloadDir))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)

        val manager = activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = try {
            manager.enqueue(request)
        } catch (e: Exception) {
            callback.showError(null, "No se pudo iniciar la descarga (${e.message ?: "error"}).")
            return
        }
        activity.delayHandler.postDelayed(
            DownloadStatusPoller(manager, id, activity, downloadDir, downloadFlag, callback, progressBar, statusText),
            400L
        )
    }
}
