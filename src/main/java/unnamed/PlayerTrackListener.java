/*
 * Keeps a PlayerOverlay's controls in step with playback. Track changes toggle the audio and
 * subtitle buttons and, once per overlay, apply the saved subtitle preference. Play and pause swap
 * the play icon and start or cancel the auto-hide timer, while buffering and the end of playback
 * drive the loading view and the next-episode flow. Forward seeks in series record thumbnail
 * positions, and the first rendered frame reveals the controls and fades out the info panel. Every
 * handler reads and writes overlay fields directly, so the overlay's lateinit buttons must be set
 * before the player fires events.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.common.Player.Listener;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public final class PlayerTrackListener implements Listener {
    public final PlayerOverlay overlay;

    public PlayerTrackListener(PlayerOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        List<Tracks.Group> groups = tracks.getGroups();
        Intrinsics.checkNotNullExpressionValue(groups, "getGroups(...)");
        ArrayList<Tracks.Group> audioGroups = new ArrayList<>();
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            Tracks.Group group = (Tracks.Group) it.next();
            // Type 1 is the audio track type. The count below sums tracks across all audio groups,
            // so two groups of one track each, or one group of two tracks, both show the button.
            if (group.getMediaTrackGroup().type == 1) {
                audioGroups.add(group);
            }
        }
        int audioTrackCount = 0;
        for (Tracks.Group group : audioGroups) {
            audioTrackCount += group.length;
        }

        PlayerOverlay overlay = this.overlay;
        View btnAudio = overlay.audioButton;
        TrackSelectionOverride selection = null;
        if (btnAudio == null) {
            // Kotlin lateinit check: an unset button throws UninitializedPropertyAccessException
            // instead of a NullPointerException.
            Intrinsics.throwUninitializedPropertyAccessException("btnAudio");
            throw null;
        }
        // 0 is VISIBLE and 8 is GONE; an audio track count of 0 or 1 hides the button.
        btnAudio.setVisibility(audioTrackCount > 1 ? 0 : 8);

        // Subtitles are available when any text group has at least one track
        boolean hasSubtitles = false;
        Iterator it2 = groups.iterator();
        while (it2.hasNext()) {
            Tracks.Group group = (Tracks.Group) it2.next();
            if (group.getMediaTrackGroup().type == 3 && group.length > 0) {
                hasSubtitles = true;
                break;
            }
        }

        View btnSubs = overlay.subsButton;
        if (btnSubs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSubs");
            throw null;
        }
        btnSubs.setVisibility(hasSubtitles ? 0 : 8);
        // isSubsEnabled makes the preference logic run only on the first track change that has
        // subtitles; later track changes only update the button.
        if (hasSubtitles && !overlay.isSubsEnabled) {
            overlay.isSubsEnabled = true;
            SharedPreferences preferences = overlay.preferences;
            // When subtitles are switched off in preferences, this branch is skipped and
            // disableSubtitles runs instead.
            if (preferences.getBoolean("subs_on", false)) {
                ListIterator<Tracks.Group> it3 = groups.listIterator(0);
                while (it3.hasNext()) {
                    Tracks.Group group = (Tracks.Group) it3.next();
                    if (group.getMediaTrackGroup().type == 3) {
                        for (int track = 0; track < group.length; track++) {
                            // The first text track seen is kept as a fallback selection in case no
                            // track matches the preferred language.
                            if (selection == null) {
                                selection = new TrackSelectionOverride(group.getMediaTrackGroup(), track);
                            }
                            String trackLanguage = group.getTrackFormat(track).language;
                            if (trackLanguage == null) {
                                trackLanguage = "";
                            }
                            // Track languages are lowercased with Locale.ROOT, so the result does
                            // not depend on the device locale; a null language is treated as
                            // empty.
                            String language = trackLanguage.toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(language, "toLowerCase(...)");

                            String langPreferir = preferences.getString("subs_idioma", "");
                            if (langPreferir == null) {
                                langPreferir = "";
                            }
                            // A stored preference equal to the lowercased track language selects
                            // that track at once and ends the handler.
                            if (langPreferir.length() > 0 && language.equals(langPreferir)) {
                                selection = new TrackSelectionOverride(group.getMediaTrackGroup(), track);
                                overlay.selectSubtitleTrack(selection);
                                return;
                            }
                            if (langPreferir.length() == 0 && (language.startsWith("") || language.startsWith(""))) {
                                selection = new TrackSelectionOverride(group.getMediaTrackGroup(), track);
                                overlay.selectSubtitleTrack(selection);
                                return;
                            }
                        }
                    }
                }

                // Reached when the first pass did not return early. With a stored preferred
                // language, a second pass over the text tracks may replace the fallback before the
                // selection is applied.
                if (selection != null) {
                    String str = preferences.getString("subs_idioma", "");
                    if ((str == null ? "" : str).length() > 0) {
                        ListIterator<Tracks.Group> it4 = groups.listIterator(0);
                        search:
                        while (it4.hasNext()) {
                            Tracks.Group group = (Tracks.Group) it4.next();
                            if (group.getMediaTrackGroup().type == 3) {
                                for (int track = 0; track < group.length; track++) {
                                    String trackLanguage = group.getTrackFormat(track).language;
                                    if (trackLanguage == null) {
                                        trackLanguage = "";
                                    }
                                    String language = trackLanguage.toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(language, "toLowerCase(...)");
                                    if (language.startsWith("") || language.startsWith("")) {
                                        selection = new TrackSelectionOverride(group.getMediaTrackGroup(), track);
                                        break search;
                                    }
                                }
                            }
                        }
                    }
                }
                overlay.selectSubtitleTrack(selection);
                return;
            }
            overlay.disableSubtitles();
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        PlayerOverlay overlay = this.overlay;
        IconButton btnPlay = overlay.playButton;
        if (btnPlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
            throw null;
        }
        // setTipo gets "pausa" while playing and "play" while paused; invalidate then forces the
        // icon to redraw.
        btnPlay.setTipo(isPlaying ? "pausa" : "play");
        View btnPlayView = overlay.playButton;
        if (btnPlayView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
            throw null;
        }
        btnPlayView.invalidate();
        // While playing, the controls are scheduled to hide; on pause the pending hide is
        // cancelled, so the controls stay up.
        if (isPlaying) {
            overlay.scheduleAutoHide();
        } else {
            overlay.handler.removeCallbacks(overlay.hideControlsRunnable);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        PlayerOverlay overlay = this.overlay;
        // Playback state 2 is buffering. The loading view appears only then, and only if the info
        // panel is not visible (0).
        overlay.loadingView.setVisibility(playbackState == 2 && overlay.infoPanel.getVisibility() != 0 ? 0 : 8);
        // State 4 is ended, and live streams are ignored. With waitForPlayback set and a
        // next-episode index of 0 or more, the prompt is hidden and the callback fires. With no
        // next item the callback fires directly, and the remaining case shows the next prompt with
        // argument 5.
        if (playbackState == 4 && !overlay.isLive) {
            boolean nextPromptEnabled = overlay.waitForPlayback;
            PlayerCallbacks callbacks = overlay.callbacks;
            if (nextPromptEnabled && overlay.nextEpisodeIndex >= 0) {
                overlay.hideNextPrompt();
                callbacks.onAction("");
            } else if (!overlay.hasNext) {
                callbacks.onAction("");
            } else {
                overlay.showNextPrompt(5, false);
            }
        }
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Only reason 1, a seek, is handled.
        if (reason != 1) {
            return;
        }
        // Only seeks in non-live series content count, and none while the overlay reports a seek
        // in progress.
        if (this.overlay.isLive || !this.overlay.isSeries || this.overlay.isSeeking) {
            return;
        }
        // introSkipped swallows exactly one seek and is reset here.
        if (this.overlay.introSkipped) {
            this.overlay.introSkipped = false;
            return;
        }
        long positionMs = newPosition.positionMs;
        long positionMs2 = oldPosition.positionMs;
        // A forward seek keeps in thumbPositionMs the position from before the first seek in a run
        // of forward seeks. For example, a seek from 60000 to 90000 stores 60000; a further seek
        // from 90000 to 120000 keeps 60000 and sets thumbRequestMs to 120000. A backward or
        // zero-length seek resets it to -1.
        if (positionMs > positionMs2) {
            if (this.overlay.thumbPositionMs < 0L) {
                this.overlay.thumbPositionMs = positionMs2;
            }
            this.overlay.thumbRequestMs = positionMs;
            this.overlay.lastSeekTime = System.currentTimeMillis();
        } else {
            this.overlay.thumbPositionMs = -1L;
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        Intrinsics.checkNotNullParameter(videoSize, "videoSize");
        // Any change in video size recomputes the resize mode.
        this.overlay.updateResizeMode();
    }

    @Override
    public final void onRenderedFirstFrame() {
        // Cancels both pending info-hiding tasks, because the info panel is hidden here with a 300
        // ms fade instead. The optional rows are null-checked, and ControlsTask runs when the fade
        // ends.
        Handler handler = this.overlay.handler;
        handler.removeCallbacks(this.overlay.hideInfoTask);
        handler.removeCallbacks(this.overlay.hideInfoLaterTask);
        View view = this.overlay.transportRow;
        if (view != null) {
            view.setVisibility(0);
        }
        View bottomPanel = this.overlay.bottomPanel;
        if (bottomPanel != null) {
            bottomPanel.setVisibility(0);
        }
        View infoPanel = this.overlay.infoPanel;
        if (infoPanel.getVisibility() == 0) {
            infoPanel.animate().alpha(0.0f).setDuration(300L).withEndAction(new ControlsTask(this.overlay, 6)).start();
        }
    }
}
