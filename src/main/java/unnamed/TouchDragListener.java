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
     * Holders are shared state: written on ACTION_DOWN and read by the later MOVE events of the
     * same gesture.
     */
    public final FloatHolder rawStartX;
    public final FloatHolder rawStartY;
    public final FloatHolder startTranslationX;
    public final FloatHolder startTranslationY;
    public final BooleanHolder dragged;
    public final MainActivity activity;
    public final int screenWidth;
    public final int screenHeight;
    public TouchDragListener(FloatHolder ix, FloatHolder iy, FloatHolder tx, FloatHolder ty, BooleanHolder movio, MainActivity you, int width, int height) {
        this.rawStartX = ix;
        this.rawStartY = iy;
        this.startTranslationX = tx;
        this.startTranslationY = ty;
        this.dragged = movio;
        this.activity = you;
        this.screenWidth = width;
        this.screenHeight = height;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        final FloatHolder ix = this.rawStartX;
        final FloatHolder iy = this.rawStartY;
        final FloatHolder tx = this.startTranslationX;
        final FloatHolder ty = this.startTranslationY;
        final BooleanHolder movio = this.dragged;
        final MainActivity you = this.activity;
        final int width = this.screenWidth;
        final int height = this.screenHeight;
        final int action = event.getActionMasked();
        // Record where the gesture began. Returning true claims the gesture so that MOVE and UP
        // events are delivered too.
        if (action == MotionEvent.ACTION_DOWN) {
            ix.value = event.getRawX();
            iy.value = event.getRawY();
            tx.value = view.getTranslationX();
            ty.value = view.getTranslationY();
            movio.value = false;
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            final float dx = event.getRawX() - ix.value;
            final float dy = event.getRawY() - iy.value;
            // A drag starts only once |dx| + |dy| exceeds 8 dp. Below that the gesture still
            // counts as a tap. Once set, the flag stays true until the next ACTION_DOWN.
            if (!movio.value && (Math.abs(dx) + Math.abs(dy)) > you.dpToPx(8)) {
                movio.value = true;
            }
            if (!movio.value) {
                return true;
            }

            final View root = you.rootLayout;
            // X may range from -(root width - width - 20 dp) up to 0. For example, a 1080 px root,
            // a 400 px view and 60 px for 20 dp give -620..0.
            final float minTx = -(float) (root.getWidth() - width - you.dpToPx(20));
            final float maxTx = 0.0F;
            // The vertical range uses 78 dp and 30 dp margins. maxTy lets the view move down by 78
            // dp - 10 dp from its start.
            final float minTy = -(float) (root.getHeight() - height - you.dpToPx(78) - you.dpToPx(30));
            final float maxTy = you.dpToPx(78) - you.dpToPx(10);
            float nx = tx.value + dx;
            float ny = ty.value + dy;

            // Math.clamp throws IllegalArgumentException when min > max. That happens if the root
            // is smaller than the view plus its margins.
            nx = Math.clamp(nx, minTx, maxTx);
            ny = Math.clamp(ny, minTy, maxTy);

            view.setTranslationX(nx);
            view.setTranslationY(ny);

            // The close button gets the same translation so it moves together with the view.
            final View viewButton = you.pipCloseButton;
            if (viewButton != null) {
                viewButton.setTranslationX(nx);
            }
            if (viewButton != null) {
                viewButton.setTranslationY(ny);
            }
            you.pipTranslationX = nx;
            you.pipTranslationY = ny;
            return true;
        }

        // Other actions, such as CANCEL, are consumed without restoring.
        if (action != MotionEvent.ACTION_UP) {
            return true;
        }
        // Only an undragged tap restores, and only while the floating mode is active.
        if (movio.value || !you.pipActive) {
            return true;
        }
        restorePip();
        return true;
    }

    private void restorePip() {
        final MainActivity you = this.activity;
        // The flag is cleared before the null check, so it is off even when no player view exists.
        you.pipActive = false;
        final View view = you.playerView;
        if (view == null) {
            return;
        }

        final TextView closeButtonView = you.pipCloseButton;
        if (closeButtonView != null) {
            final ViewGroup group = you.rootLayout;
            group.removeView(closeButtonView);
        }
        you.pipCloseButton = null;

        // Drop the floating-mode handlers so the full-size player no longer reacts to taps or
        // drags.
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        view.setClickable(false);
        view.setElevation(0f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        // -1 is MATCH_PARENT in both directions, so the player fills the root again.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        final PlayerOverlay controls = you.controls;
        View rootLayout = controls != null ? controls.rootLayout : null;
        if (rootLayout != null) {
           rootLayout.setVisibility(View.VISIBLE);
        }
        if (rootLayout != null) {
            rootLayout.bringToFront();
        }
        final View subtitles = you.subtitleView;
        if (subtitles != null) {
            subtitles.setVisibility(View.VISIBLE);
        }
        if (controls != null) {
            controls.setControlsVisible(true);
        }

        // Landscape is forced only on non-television devices.
        if (!you.isTelevision()) {
            you.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        you.hideSystemBars();
        view.requestFocus();
    }
}
