/*
 * Turns touch gestures on the player overlay into playback and display actions, reading and
 * writing shared state on the PlayerOverlay it wraps. onDown resets gestureMode to 0, so each new
 * touch must first pass the swipe test in onScroll. That test then fixes the gesture to brightness
 * (1) or volume (2) for the rest of that scroll. Double taps seek or toggle playback by horizontal
 * third. Single taps close the channel panel, briefly show the unlock button while locked, or
 * toggle the controls. The lock blocks scroll and double-tap actions but not single-tap handling.
 */
package unnamed;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final PlayerOverlay player;

    public PlayerGestureListener(PlayerOverlay playerOverlay) {
        this.player = playerOverlay;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        Intrinsics.checkNotNull(motionEvent, "");
        // Clearing the mode here makes the next scroll pick brightness or volume afresh from where
        // the new touch began.
        this.player.gestureMode = 0;
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        Intrinsics.checkNotNull(motionEvent2, "");
        PlayerOverlay playerOverlay = this.player;
        // A locked overlay or a missing first event consumes nothing and returns false.
        if (!playerOverlay.isLocked && motionEvent != null) {
            int gestureMode = playerOverlay.gestureMode;
            View anchor = playerOverlay.focusAnchor;
            AudioManager audioManager = playerOverlay.audioManager;
            Activity activity = playerOverlay.activity;
            if (gestureMode == 0) {
                // Only clearly vertical swipes of a minimum length start a gesture
                if (Math.abs(motionEvent2.getY() - motionEvent.getY()) < Math.abs(motionEvent2.getX() - motionEvent.getX())
                        || Math.abs(motionEvent2.getY() - motionEvent.getY()) < playerOverlay.densityPx(12)) {
                    return false;
                }
                // Left half controls brightness (1), right half controls volume (2)
                int newMode;
                // The split uses the first event's x, so a swipe that starts on the left stays a
                // brightness gesture even if it drifts right.
                if (motionEvent.getX() < anchor.getWidth() / 2.0f) {
                    newMode = 1;
                } else {
                    newMode = 2;
                }
                playerOverlay.gestureMode = newMode;
                if (newMode == 1) {
                    float screenBrightness = activity.getWindow().getAttributes().screenBrightness;
                    // A negative window brightness means no override is set, and the negated
                    // comparison also catches NaN. The code then uses the system brightness scaled
                    // from 0..255 to 0..1, or 0.5 if reading it fails.
                    if (!(screenBrightness >= 0.0f)) {
                        screenBrightness = 0.5f;
                        try {
                            screenBrightness = Settings.System.getInt(playerOverlay.context.getContentResolver(), "screen_brightness")
                                    / 255.0f;
                        } catch (Exception e) {
                            // Keep the default brightness
                        }
                    }
                    playerOverlay.brightness = screenBrightness;
                } else {
                    // Stream 3 is the music stream, and its current index becomes the float
                    // starting point for this gesture.
                    playerOverlay.volume = audioManager.getStreamVolume(3);
                }
            }
            // distanceY is positive when the finger moves up, so upward swipes raise the value,
            // and max(1, ...) avoids dividing by zero height. Example: on a 1000 px tall anchor, a
            // 50 px upward step gives delta 0.05, which adds 0.06 to brightness.
            float delta = distanceY / Math.max(1, anchor.getHeight());
            if (playerOverlay.gestureMode == 1) {
                // Brightness is clamped to 0.02..1, so the window is never set fully dark.
                playerOverlay.brightness = Math.min(1.0f, Math.max(0.02f, delta * 1.2f + playerOverlay.brightness));
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.screenBrightness = playerOverlay.brightness;
                activity.getWindow().setAttributes(attributes);
                playerOverlay.showMessage("Brillo  " + (int) (playerOverlay.brightness * 100) + "%");
            } else {
                float maxVolume = audioManager.getStreamMaxVolume(3);
                // Volume is kept as a float across scroll steps so small deltas add up; only its
                // integer part reaches AudioManager. Example: with a maximum of 15, delta 0.05
                // adds 0.975.
                audioManager.setStreamVolume(3, (int) (playerOverlay.volume = Math.min(maxVolume, Math.max(0.0f, delta * maxVolume * 1.3f + playerOverlay.volume))), 0);
                playerOverlay.showMessage("Volumen  " + (int) (100 * playerOverlay.volume / maxVolume) + "%");
            }
            return true;
        }
        return false;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        Intrinsics.checkNotNull(motionEvent, "");
        PlayerOverlay playerOverlay = this.player;
        if (playerOverlay.isLocked) {
            return true;
        }
        float width = playerOverlay.focusAnchor.getWidth();
        // Example: on a 900 px wide anchor, x below 300 calls seekBy(-10000), x above 600 calls
        // seekBy(10000), and anything between toggles play/pause.
        if (motionEvent.getX() < width / 3.0f) {
            this.player.seekBy(-10000L);
        } else if (motionEvent.getX() > (width * 2.0f) / 3.0f) {
            this.player.seekBy(10000L);
        } else {
            this.player.togglePlayPause();
        }
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Intrinsics.checkNotNull(motionEvent, "");
        PlayerOverlay playerOverlay = this.player;
        // Visibility 0 is View.VISIBLE, so an open channel panel takes the tap before the lock is
        // even checked.
        if (playerOverlay.channelPanel.getVisibility() == 0) {
            playerOverlay.hideChannelPanel();
            return true;
        }
        if (this.player.isLocked) {
            View view = this.player.unlockButton;
            if (view == null) {
                // A locked single tap needs the unlock button to be initialized; otherwise an
                // uninitialized-property exception is thrown.
                Intrinsics.throwUninitializedPropertyAccessException("btnDesbloquear");
                throw null;
            }
            view.setVisibility(0);
            Handler handler = this.player.handler;
            // Removing the pending runnable first restarts the 3000 ms hide timer on each tap
            // instead of queuing several hides.
            handler.removeCallbacks(this.player.hideLockRunnable);
            handler.postDelayed(this.player.hideLockRunnable, 3000L);
        } else {
            PlayerOverlay playerOverlay2 = this.player;
            playerOverlay2.setControlsVisible(true ^ playerOverlay2.controlsVisible);
        }
        return true;
    }
}
