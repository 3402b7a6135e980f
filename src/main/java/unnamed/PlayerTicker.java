/*
 * Runs one of two self-reposting loops on the overlay's handler, chosen by mode, and reads and
 * writes shared PlayerOverlay fields. Mode 0 lowers nextEpisodeIndex once a second, showing
 * "Siguiente capítulo en N". When the count reaches zero, it hides the prompt and sends "fin" to
 * the callbacks. Any other mode runs every 500 ms while the overlay is open. Each run updates the
 * time bar and labels, shows or hides the next-episode prompt near the end of the media, fades the
 * skip-intro button in or out, and reports a candidate intro span as "info_intro:start,end".
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.ui.DefaultTimeBar;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

/**
 * Periodic task for the player overlay: mode 0 runs the next-episode
 * countdown, any other mode refreshes the progress UI every 500 ms.
 */
public final class PlayerTicker implements Runnable {

    /**
     * 0 selects the countdown. Any other value selects the refresh loop.
     */
    public final int mode;
    public final PlayerOverlay player;

    public PlayerTicker(PlayerOverlay overlay, int mode) {
        this.mode = mode;
        this.player = overlay;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                PlayerOverlay overlay = this.player;
                // When the overlay is closed or nextEpisodeIndex is negative, the task returns
                // without re-posting, which ends the countdown.
                if (!overlay.closed && overlay.nextEpisodeIndex >= 0) {
                    Handler handler = overlay.handler;
                    if (overlay.waitForPlayback) {
                        Player exoPlayer = overlay.player;
                        // While isPlaying() is false and the state is not 4 (ended), the count holds and is re-checked
                        // one second later.
                        if (!exoPlayer.isPlaying() && exoPlayer.getPlaybackState() != 4) {
                            handler.postDelayed(this, 1000L);
                            return;
                        }
                    }
                    // From 3 the count goes to 2, shows "… en 2" and re-posts. From 1 it reaches
                    // 0, is reset to -1 and the prompt is set GONE (8).
                    int remaining = overlay.nextEpisodeIndex - 1;
                    overlay.nextEpisodeIndex = remaining;
                    if (remaining <= 0) {
                        overlay.nextEpisodeIndex = -1;
                        overlay.nextPrompt.setVisibility(8);
                        overlay.callbacks.onAction("fin");
                    } else {
                        overlay.promptTitle.setText("Siguiente cap\u00edtulo en " + remaining);
                        handler.postDelayed(this, 1000L);
                    }
                }
                return;
            }
            default: {
                PlayerOverlay overlay = this.player;
                if (!overlay.closed) {
                    long duration;
                    // A duration that is not positive is shown and set on the bar as 0.
                    if (overlay.player.getDuration() > 0L) {
                        duration = overlay.player.getDuration();
                    } else {
                        duration = 0;
                    }
                    // While isStarted is true, the bar's position, buffered position and position
                    // label are left as they are; only the duration label updates.
                    if (!overlay.isStarted) {
                        overlay.seekBar.setDuration(duration);
                        overlay.seekBar.setPosition(overlay.player.getCurrentPosition());
                        DefaultTimeBar seekBarFloat = overlay.seekBar;
                        Player player = overlay.player;
                        long bufferedPosition = player.getBufferedPosition();
                        seekBarFloat.setBufferedPosition(bufferedPosition);
                        overlay.positionLabel.setText(PlayerOverlay.formatTime(overlay.player.getCurrentPosition()));
                    }
                    overlay.durationLabel.setText(PlayerOverlay.formatTime(duration));
                    PlayerOverlay overlay1 = this.player;
                    if (overlay1.hasNext) {
                        Player exoPlayer = overlay1.player;
                        Player player2 = exoPlayer;
                        long durationMs = player2.getDuration();
                        // The next-episode prompt logic applies only to media longer than 120 s.
                        if (durationMs > 120000L) {
                            long remaining = durationMs - player2.getCurrentPosition();
                            // The threshold is 3% of the duration clamped to 20–60 s. At 30 min
                            // (1,800,000 ms) it is 54,000. At 10 min, 18,000 is raised to 20,000.
                            // At 40 min, 72,000 is capped at 60,000.
                            long scaled = Math.max(20000L, (durationMs * 3L) / 100L);
                            long threshold = Math.min(60000L, scaled);
                            boolean isPending = overlay1.waitForPlayback && overlay1.nextEpisodeIndex >= 0;
                            // A countdown already waiting on playback is cancelled when the
                            // position moves back so that more than threshold + 5 s remain.
                            if (isPending && remaining > threshold + 5000L) {
                                overlay1.hideNextPrompt();
                            } else {
                                // Being more than 5 s before the threshold clears isLoading, one
                                // of the conditions that block the prompt below. The 5 s margin
                                // keeps small moves around the threshold from clearing it.
                                if (remaining > threshold + 5000L) {
                                    overlay1.isLoading = false;
                                }
                                // All four conditions must hold. With a 54 s threshold and 40 s
                                // remaining while playing, no countdown and isLoading false,
                                // showNextPrompt(10, true) runs.
                                boolean isReady = !overlay1.isLoading
                                        && overlay1.nextEpisodeIndex < 0
                                        && 1L <= remaining && remaining <= threshold
                                        && exoPlayer.isPlaying();
                                if (isReady) {
                                    overlay1.showNextPrompt(10, true);
                                }
                            }
                        }
                    }
                    PlayerOverlay overlay2 = this.player;
                    View button;
                    boolean inIntro;
                outerIntro:
                    {
                        // Intro handling needs a known start (at least 0), non-live media and a
                        // cast panel that is not VISIBLE (0).
                        if (overlay2.introStartMs >= 0L && !overlay2.isLive
                                && overlay2.castPanel.getVisibility() != 0) {
                            long pos = overlay2.player.getCurrentPosition();
                            // Going more than 5 s before the intro start clears introSkipping, so
                            // the button can appear again on a later pass.
                            if (pos < overlay2.introStartMs - 5000L) {
                                overlay2.introSkipping = false;
                            }
                            // The window runs from 1 s before the intro start to 3 s before its
                            // end. An intro from 60,000 to 150,000 ms shows the button from 59,000
                            // through 146,999.
                            inIntro = !overlay2.introSkipping
                                    && pos >= overlay2.introStartMs - 1000L
                                    && pos < overlay2.introEndMs - 3000L;
                            button = overlay2.skipIntroButton;
                            if (inIntro) {
                                if (button == null) {
                                    // A Kotlin lateinit check: this throws when the button was
                                    // never assigned.
                                    Intrinsics.throwUninitializedPropertyAccessException("btnSaltarIntro");
                                    throw null;
                                }
                                // The fade-in only runs when the button goes from hidden to
                                // visible; breaking out skips the hide branch below.
                                if (button.getVisibility() != 0) {
                                    button.setVisibility(0);
                                    button.setAlpha(0.0f);
                                    button.animate().alpha(1.0f).setDuration(250L).start();
                                    break outerIntro;
                                }
                            }
                            if (!inIntro) {
                                if (button == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnSaltarIntro");
                                    throw null;
                                }
                                // The button is hidden at once, without animation.
                                if (button.getVisibility() == 0) {
                                    button.setVisibility(8);
                                }
                            }
                        }
                    }
                    PlayerOverlay overlay3 = this.player;
                    // A thumbPositionMs of 0 or more marks a pending candidate. It is handled only
                    // once 5 s have passed since lastSeekTime, and setting it to -1 makes it
                    // handled once.
                    if (overlay3.thumbPositionMs >= 0L) {
                        if (System.currentTimeMillis() - overlay3.lastSeekTime >= 5000L) {
                            // Milliseconds become seconds. From 30,000 and 115,000 the span is 85,
                            // which is within range, so "info_intro:30.0,115.0" is sent. Locale.US
                            // keeps '.' as the decimal separator.
                            double position = overlay3.thumbPositionMs / 1000.0;
                            double target = overlay3.thumbRequestMs / 1000.0;
                            overlay3.thumbPositionMs = -1L;
                            // Only reported when the start lies within the first 720 s
                            // and the span is between 20 s and 210 s.
                            if (position <= 720.0) {
                                double delta = target - position;
                                if (20.0 <= delta && delta <= 210.0) {
                                    overlay3.isSeeking = true;
                                    String payload = "info_intro:"
                                            + String.format(
                                            Locale.US,
                                            "%.1f,%.1f",
                                            Arrays.copyOf(new Object[]{position, target}, 2));
                                    overlay3.callbacks.onAction(payload);
                                }
                            }
                        }
                    }
                    // The task is re-posted until the player is closed. Then the refresh loop ends.
                    this.player.handler.postDelayed(this, 500L);
                }
                return;
            }
        }
    }
}
