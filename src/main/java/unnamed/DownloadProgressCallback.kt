package unnamed

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File
import men.n2907.app.MainActivity

/** Shows how an update download ended on the update overlay. */
class DownloadProgressCallback(
    val statusText: TextView,
    val progressBar: ProgressBar,
    val button: Button,
    val browserButton: Button,
    val downloadState: ObjectHolder,
    val activity: MainActivity,
) {

    /** The download failed: drops the unusable file (if any), shows [message] and offers a retry or the browser. */
    fun showError(badFile: File?, message: String) {
        badFile?.delete()
        downloadState.value = null
        progressBar.visibility = View.GONE
        statusText.setTextColor(Color.parseColor("#FF8A80"))
        statusText.text = message
        button.text = "Reintentar"
        button.isEnabled = true
        browserButton.visibility = View.VISIBLE
        button.requestFocus()
    }

    /** The APK is downloaded and checked: keeps it for the button and opens the installer. */
    fun ready(file: File) {
        downloadState.value = file
        progressBar.visibility = View.GONE
        statusText.setTextColor(Color.WHITE)
        statusText.text = "Descarga lista."
        button.text = "Instalar"
        button.isEnabled = true
        button.requestFocus()
        activity.installApk(file)
    }
}
