package unnamed

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import men.n2907.app.MainActivity

/** Kind 16: the file chooser's result, handed to the page's pending file callback (arg is the MainActivity). */
class IndexedCallback(val kind: Int, val arg: Any) : ActivityResultCallback<Array<Uri>?> {

    override fun onActivityResult(result: Array<Uri>?) {
        val activity = arg as MainActivity
        activity.filePathCallback?.onReceiveValue(result)
        activity.filePathCallback = null
    }
}
