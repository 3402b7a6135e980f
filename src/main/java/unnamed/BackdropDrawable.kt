/*
 * Fills its bounds with a radial gradient that is rebuilt on each draw, so it follows any change
 * of bounds.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable

/** Backdrop of the channel info panel: near-black, a little lighter in the centre. */
class BackdropDrawable : Drawable() {
    val paint = Paint()

    override fun draw(canvas: Canvas) {
        val b = bounds
        if (b.isEmpty) return
        // The radius is 0.7 of the longer side. For 1920×1080 bounds that is 1344 px, beyond the
        // corners (about 1102 px from the centre), so the whole rect shades smoothly without a
        // clamped flat band.
        paint.shader = RadialGradient(b.exactCenterX(), b.exactCenterY(), maxOf(b.width(), b.height()) * 0.7f,
            Color.rgb(22, 30, 42), Color.rgb(8, 12, 18), Shader.TileMode.CLAMP)
        canvas.drawRect(b, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
