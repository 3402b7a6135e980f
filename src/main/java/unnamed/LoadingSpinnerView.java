/*
 * Draws a loading indicator: a dark track circle, a rotating gradient ring, and the launcher icon
 * with a slight pulse and a passing shimmer band. Every animated value comes from elapsed time
 * since construction, not from a frame count. onDraw keeps the animation running by scheduling the
 * next frame while the view is visible and attached, and onVisibilityChanged restarts it after the
 * view was hidden.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.SystemClock;
import android.view.View;

import men.n2907.app.R;

public final class LoadingSpinnerView extends View {
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix rotationMatrix = new Matrix();
    public final RectF iconBounds = new RectF();
    public final Path clipPath = new Path();
    /**
     * Zero point for the ring angle, the icon pulse and the shimmer phase.
     */
    public final long startTime = SystemClock.uptimeMillis();

    /**
     * Null when decoding fails, and onDraw then skips both the icon and the shimmer.
     */
    public final Bitmap icon;
    public SweepGradient sweep;
    /**
     * The size the cached sweep gradient and stroke width were built for.
     */
    public float lastSize;

    public LoadingSpinnerView(Context ctx) {
        super(ctx);
        Bitmap b = null;
        // Any decode exception leaves the icon null instead of failing construction.
        try {
            b = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        } catch (Exception ignored) {}
        icon = b;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.rgb(0x0b, 0x12, 0x1b));
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0f) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float t = (SystemClock.uptimeMillis() - startTime) / 1000f;

        // For a 200 px view the stroke is 10 px and the radius 90, so the stroke spans 85 to 95 px
        // from the centre and stays inside the bounds.
        float stroke = size * 0.05f;
        float radius = size / 2f - stroke;

        // The gradient is rebuilt only when the view size changes.
        if (sweep == null || lastSize != size) {
            lastSize = size;
            // The stops from 0.42 to 0.58 are fully transparent, leaving a gap that makes the ring
            // read as a moving arc.
            sweep = new SweepGradient(cx, cy,
                    new int[]{
                            Color.rgb(0xff, 0xbf, 0x3a),
                            Color.rgb(0xff, 0x8a, 0x00),
                            Color.argb(0x00, 0x3f, 0xd0, 0xff),
                            Color.argb(0x00, 0x3f, 0xd0, 0xff),
                            Color.rgb(0x3f, 0xd0, 0xff),
                            Color.rgb(0xff, 0xbf, 0x3a)
                    },
                    new float[]{0f, 0.160f, 0.420f, 0.580f, 0.840f, 1f});
            ringPaint.setStrokeWidth(stroke);
        }
        canvas.drawCircle(cx, cy, radius, trackPaint);
        // The ring turns 313 degrees per second, so at t = 2 s the angle is 626 mod 360 = 266.
        rotationMatrix.setRotate((t * 313f) % 360f, cx, cy);
        sweep.setLocalMatrix(rotationMatrix);
        ringPaint.setShader(sweep);
        canvas.drawCircle(cx, cy, radius, ringPaint);

        if (icon != null) {
            // Icon gently pulses around 62% of the view size.
            float scale = 0.62f * (1f + 0.03f * (1f - (float) Math.cos(t * 3.93f)));
            float si = size * scale;
            iconBounds.set(cx - si / 2f, cy - si / 2f, cx + si / 2f, cy + si / 2f);
            canvas.drawBitmap(icon, null, iconBounds, iconPaint);

            // A shimmer band crosses the icon during the first 55% of each 1.9 s cycle.
            float sp = (t % 1.9f) / 1.9f;
            if (sp < 0.55f) {
                // The band's left edge moves from 0.6 icon widths left of the icon to 1.3 widths
                // right of its left edge. With a band 0.4 wide, it starts fully outside on the
                // left and ends fully outside on the right.
                float x = iconBounds.left - si * 0.6f + (sp / 0.55f) * (si * 1.9f);
                shimmerPaint.setShader(new LinearGradient(x, iconBounds.top, x + si * 0.4f, iconBounds.bottom,
                        new int[]{Color.TRANSPARENT, Color.argb(0x66, 0xff, 0xff, 0xff), Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
                clipPath.reset();
                // The 22% corner radius keeps the shimmer inside a rounded outline of the icon.
                clipPath.addRoundRect(iconBounds, si * 0.22f, si * 0.22f, Path.Direction.CW);
                // Save and restore confine the clip to this shimmer rectangle.
                canvas.save();
                canvas.clipPath(clipPath);
                canvas.drawRect(iconBounds, shimmerPaint);
                canvas.restore();
            }
        }
        // Scheduling stops once the view is hidden or detached, which ends the frame loop.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) postInvalidateOnAnimation();
    }

    @Override public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarts the loop that onDraw stopped scheduling while the view was hidden.
        if (visibility == VISIBLE) postInvalidateOnAnimation();
    }
}
