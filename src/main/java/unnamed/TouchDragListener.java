/*
 * Handles touches on the floating player view. ACTION_DOWN records the raw pointer position and
 * the view's translation in the caller's holders, and later events read them. A move past a small
 * threshold turns the gesture into a drag that moves the view within bounds. The close button
 * follows, and the position is saved on the activity. A release without a drag, while pipActive is
 * set, restores the full-screen layout.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import men.n2907.app.MainActivity;

/** Touch listener for the floating player: a tap restores it, a drag moves it. */
public final class TouchDragListener implements View.OnTouchListener {

    /**
     * Raw screen coordinates, so the view moving under the finger does not change the deltas.
     */
    public final FloatHolder rawStartX;
    public final FloatHolder rawStartY;
    public final FloatHolder startTranslationX;
    public final FloatHolder startTranslationY;
    public final BooleanHolder dragged;
    public final MainActivity activity;
    /**
     * Subtracted from the root size to find how far the view may move left and up.
     */
    public final int screenWidth;
    public final int screenHeight;
    public TouchDragListener(FloatHolder rawStartX, FloatHolder rawStartY, FloatHolder startTranslationX, FloatHolder startTranslationY, BooleanHolder dragged, MainActivity activity, int width, int height) {
        this.rawStartX = rawStartX;
        this.rawStartY = rawStartY;
        this.startTranslationX = startTranslationX;
        this.startTranslationY = startTranslationY;
        this.dragged = dragged;
        this.activity = activity;
        this.screenWidth = width;
        this.screenHeight = height;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        final FloatHolder rawStartX = this.rawStartX;
        final FloatHolder rawStartY = this.rawStartY;
        final FloatHolder startTranslationX = this.startTranslationX;
        final FloatHolder startTranslationY = this.startTranslationY;
        final BooleanHolder dragged = this.dragged;
        final MainActivity activity = this.activity;
        final int width = this.screenWidth;
        final int height = this.screenHeight;
        final int action = event.getActionMasked();
        // Every action returns true so this listener keeps receiving the gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            rawStartX.value = event.getRawX();
            rawStartY.value = event.getRawY();
            startTranslationX.value = view.getTranslationX();
            startTranslationY.value = view.getTranslationY();
            dragged.value = false;
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            final float dx = event.getRawX() - rawStartX.value;
            final float dy = event.getRawY() - rawStartY.value;
            // Uses the sum of the distances on both axes: dx -5 and dy 4 give 9, which passes a
            // threshold of 8 px. Once set, the flag holds until the next ACTION_DOWN.
            if (!dragged.value && (Math.abs(dx) + Math.abs(dy)) > activity.dpToPx(8)) {
                dragged.value = true;
            }
            if (!dragged.value) {
                return true;
            }

            final View root = activity.rootLayout;
            // The view can go left of its laid-out spot but never right of it. Root 1080, width
            // 400 and a margin of 60 give a minTx of -620.
            final float minTx = -(float) (root.getWidth() - width - activity.dpToPx(20));
            final float maxTx = 0.0F;
            // Downward it may move 68 dp (78 minus 10). Upward it may move the root height less
            // the view height and 108 dp.
            final float minTy = -(float) (root.getHeight() - height - activity.dpToPx(78) - activity.dpToPx(30));
            final float maxTy = activity.dpToPx(78) - activity.dpToPx(10);
            float nx = startTranslationX.value + dx;
            float ny = startTranslationY.value + dy;

            // The bounds apply to the press-time translation plus the total delta, so the view
            // tracks the finger until it reaches an edge.
            nx = Math.clamp(nx, minTx, maxTx);
            ny = Math.clamp(ny, minTy, maxTy);

            view.setTranslationX(nx);
            view.setTranslationY(ny);

            // The close button gets the same offsets so it stays with the view.
            final View viewButton = activity.pipCloseButton;
            if (viewButton != null) {
                viewButton.setTranslationX(nx);
            }
            if (viewButton != null) {
                viewButton.setTranslationY(ny);
            }
            activity.pipTranslationX = nx;
            activity.pipTranslationY = ny;
            return true;
        }

        // Other actions, such as ACTION_CANCEL, are consumed without a restore.
        if (action != MotionEvent.ACTION_UP) {
            return true;
        }
        if (dragged.value || !activity.pipActive) {
            return true;
        }
        restorePip();
        return true;
    }

    /**
     * Undoes the floating layout. It removes the close button and detaches the listeners, clears
     * the offsets and elevation, and makes the view fill its parent. It then shows the controls
     * and subtitles again.
     */
    private void restorePip() {
        final MainActivity activity = this.activity;
        // Cleared before the null check, so a later tap will not retry even when playerView is
        // missing.
        activity.pipActive = false;
        final View view = activity.playerView;
        if (view == null) {
            return;
        }

        final TextView closeButtonView = activity.pipCloseButton;
        if (closeButtonView != null) {
            final ViewGroup group = activity.rootLayout;
            group.removeView(closeButtonView);
        }
        activity.pipCloseButton = null;

        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        view.setElevation(0f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        // -1 is MATCH_PARENT for both width and height.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        final PlayerOverlay controls = activity.controls;
        View rootLayout = controls != null ? controls.rootLayout : null;
        if (rootLayout != null) {
           rootLayout.setVisibility(View.VISIBLE);
        }
        if (rootLayout != null) {
            // Lifts the controls above their siblings so the full-size player does not cover them.
            rootLayout.bringToFront();
        }
        final View subtitles = activity.subtitleView;
        if (subtitles != null) {
            subtitles.setVisibility(View.VISIBLE);
        }
        if (controls != null) {
            controls.setControlsVisible(true);
        }

        // Television devices keep their orientation, and all other devices switch to sensor
        // landscape.
        if (!activity.isTelevision()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        activity.hideSystemBars();
        view.requestFocus();
    }
}
