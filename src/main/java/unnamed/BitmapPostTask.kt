package unnamed

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

/**
 * On the main thread, hands an image SwitchTask (kind 1) downloaded to where it was asked for:
 * the sprite sheet of the seek preview, the channel logo of the info panel, or a channel list
 * row (only if the row still shows that URL). Logos are kept in thumbCache.
 */
class BitmapPostTask(val overlay: PlayerOverlay, val url: String, val holder: ObjectHolder, val imageView: ImageView, val kind: Int) : Runnable {
    override fun run() {
        val o = overlay
        o.pendingThumbs.remove(url)
        val bitmap = holder.value as Bitmap? ?: return
        if (o.closed) return
        if (imageView === o.previewImage) {
            o.thumbnailSheet = bitmap
            return
        }
        o.thumbCache[url] = bitmap
        if (imageView.tag != null && imageView.tag != url) return
        imageView.setImageBitmap(bitmap)
        if (imageView === o.thumbnailView) o.channelInitials.visibility = View.GONE
    }
}
