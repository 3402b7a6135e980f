package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View

/**
 * A round button of the player controls that draws its kind ([tipo]): play, pause, previous,
 * next, lock, list and cast as shapes, anything else as a short word ("-10", "+10", "CC", "1.5x").
 * Highlighted ([setResaltado]) or focused, it gets a light disc behind it.
 */
class IconButton(val sizePx: Int, context: Context, tipo: String) : View(context) {
    private var tipo = tipo
    private var resaltado = false
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val path = Path()

    init {
        isFocusable = true
        isClickable = true
    }

    fun setTipo(value: String) {
        tipo = value
        invalidate()
    }

    fun setResaltado(value: Boolean) {
        resaltado = value
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(sizePx, sizePx)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat(); val h = height.toFloat()
        val cx = w / 2f; val cy = h / 2f; val r = minOf(w, h) / 2f
        paint.style = Paint.Style.FILL
        if (isFocused || resaltado) {
            paint.color = if (isFocused) Color.argb(90, 255, 255, 255) else Color.argb(110, 79, 168, 255)
            canvas.drawCircle(cx, cy, r, paint)
        }
        paint.color = Color.WHITE
        val u = r * 0.4f
        path.reset()
        when (tipo) {
            "pausa" -> {
                canvas.drawRect(cx - u, cy - u, cx - u * 0.3f, cy + u, paint)
                canvas.drawRect(cx + u * 0.3f, cy - u, cx + u, cy + u, paint)
            }
            "play" -> {
                path.moveTo(cx - u * 0.7f, cy - u); path.lineTo(cx + u, cy); path.lineTo(cx - u * 0.7f, cy + u); path.close()
                canvas.drawPath(path, paint)
            }
            "anterior" -> {
                canvas.drawRect(cx - u, cy - u, cx - u * 0.75f, cy + u, paint)
                path.moveTo(cx + u, cy - u); path.lineTo(cx - u * 0.6f, cy); path.lineTo(cx + u, cy + u); path.close()
                canvas.drawPath(path, paint)
            }
            "siguiente" -> {
                canvas.drawRect(cx + u * 0.75f, cy - u, cx + u, cy + u, paint)
                path.moveTo(cx - u, cy - u); path.lineTo(cx + u * 0.6f, cy); path.lineTo(cx - u, cy + u); path.close()
                canvas.drawPath(path, paint)
            }
            "candado", "candado_abierto" -> {
                canvas.drawRect(cx - u * 0.8f, cy - u * 0.1f, cx + u * 0.8f, cy + u, paint)
                paint.style = Paint.Style.STROKE; paint.strokeWidth = u * 0.22f
                // The open lock lifts its shackle to one side.
                val lift = if (tipo == "candado") 0f else u * 0.35f
                canvas.drawArc(RectF(cx - u * 0.5f + lift, cy - u - lift, cx + u * 0.5f + lift, cy + u * 0.1f - lift), 180f, 180f, false, paint)
            }
            "lista" -> for (i in -1..1) canvas.drawRect(cx - u, cy + i * u * 0.6f - u * 0.1f, cx + u, cy + i * u * 0.6f + u * 0.1f, paint)
            "cast", "cast_on" -> {
                paint.style = if (tipo == "cast_on") Paint.Style.FILL else Paint.Style.STROKE; paint.strokeWidth = u * 0.16f
                canvas.drawRect(cx - u, cy - u * 0.7f, cx + u, cy + u * 0.7f, paint)
                paint.color = if (tipo == "cast_on") Color.parseColor("#4FA8FF") else Color.WHITE
                paint.style = Paint.Style.FILL
                canvas.drawCircle(cx - u * 0.7f, cy + u * 0.45f, u * 0.15f, paint)
            }
            else -> {
                val word = when (tipo) {
                    "volver" -> "←"; "atras10" -> "-10"; "adelante10" -> "+10"; "subs" -> "CC"; "aspecto" -> "⤢"
                    else -> tipo
                }
                paint.textAlign = Paint.Align.CENTER; paint.typeface = Typeface.DEFAULT_BOLD
                paint.textSize = r * (if (word.length > 2) 0.62f else 0.8f)
                canvas.drawText(word, cx, cy - (paint.descent() + paint.ascent()) / 2f, paint)
            }
        }
    }
}
