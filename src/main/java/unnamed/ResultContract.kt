package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import androidx.activity.result.contract.ActivityResultContract

/** Launches the WebView's file chooser intent and reads the chosen files back. */
class ResultContract : ActivityResultContract<Intent, Array<Uri>?>() {

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): Array<Uri>? =
        WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
}
