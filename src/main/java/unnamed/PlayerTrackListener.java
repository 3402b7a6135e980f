package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public final class PlayerTrackListener implements PlayerListener {
    public final PlayerOverlay playerActivity;

    public PlayerTrackListener(PlayerOverlay playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        List<Tracks.Group> groups = tracks.getGroups();
        Intrinsics.checkNotNullExpressionValue(groups, "getGroups(...)");
        ArrayList<Tracks.Group> audioGroups = new ArrayList<>();
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            Tracks.Group groupHolder = (Tracks.Group) it.next();
            if (groupHolder.getMediaTrackGroup().type == 1) {
                audioGroups.add(groupHolder);
            }
        }
        int audioTrackCount = 0;
        for (Tracks.Group groupHolder : audioGroups) {
            audioTrackCount += groupHolder.length;
        }

        PlayerOverlay playerActivity = this.playerActivity;
        View btnAudio = playerActivity.audioButton;
        TrackSelectionOverride selection = null;
        if (btnAudio == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnAudio");
            throw null;
        }
        btnAudio.setVisibility(audioTrackCount > 1 ? 0 : 8);

        // Subtitles are available when any text group has at least one track
        boolean hasSubtitles = false;
        Iterator it2 = groups.iterator();
        while (it2.hasNext()) {
            Tracks.Group groupHolder = (Tracks.Group) it2.next();
            if (groupHolder.getMediaTrackGroup().type == 3 && groupHolder.length > 0) {
                hasSubtitles = true;
                break;
            }
        }

        View btnSubs = playerActivity.subsButton;
        if (btnSubs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSubs");
            throw null;
        }
        btnSubs.setVisibility(hasSubtitles ? 0 : 8);
        if (hasSubtitles && !playerActivity.isSubsEnabled) {
            playerActivity.isSubsEnabled = true;
            SharedPreferences preferences = playerActivity.preferences;
            if (preferences.getBoolean("subs_on", false)) {
                ListIterator<Tracks.Group> it3 = groups.listIterator(0);
                while (it3.hasNext()) {
                    Tracks.Group groupHolder = (Tracks.Group) it3.next();
                    if (groupHolder.getMediaTrackGroup().type == 3) {
                        for (int i12 = 0; i12 < groupHolder.length; i12++) {
                            if (selection == null) {
                                selection = new TrackSelectionOverride(groupHolder.getMediaTrackGroup(), i12);
                            }
                            String str3 = groupHolder.getTrackFormat(i12).language;
                            if (str3 == null) {
                                str3 = "";
                            }
                            String language = str3.toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(language, "toLowerCase(...)");

                            String langPreferir = preferences.getString("subs_idioma", "");
                            if (langPreferir == null) {
                                langPreferir = "";
                            }
                            if (langPreferir.length() > 0 && language.equals(langPreferir)) {
                                selection = new TrackSelectionOverride(groupHolder.getMediaTrackGroup(), i12);
                                playerActivity.selectSubtitleTrack(selection);
                                return;
                            }
                            if (langPreferir.length() == 0 && (language.startsWith("") || language.startsWith(""))) {
                                selection = new TrackSelectionOverride(groupHolder.getMediaTrackGroup(), i12);
                                playerActivity.selectSubtitleTrack(selection);
                                return;
                            }
                        }
                    }
                }

                if (selection != null) {
                    String str = preferences.getString("subs_idioma", "");
                    if ((str == null ? "" : str).length() > 0) {
                        ListIterator<Tracks.Group> it4 = groups.listIterator(0);
                        search:
                        while (it4.hasNext()) {
                            Tracks.Group groupHolder2 = (Tracks.Group) it4.next();
                            if (groupHolder2.getMediaTrackGroup().type == 3) {
                                for (int i5 = 0; i5 < groupHolder2.length; i5++) {
                                    String co = groupHolder2.getTrackFormat(i5).language;
                                    if (co == null) {
                                        co = "";
                                    }
                                    String language = co.toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(language, "toLowerCase(...)");
                                    if (language.startsWith("") || language.startsWith("")) {
                                        selection = new TrackSelectionOverride(groupHolder2.getMediaTrackGroup(), i5);
                                        break search;
                                    }
                                }
                            }
                        }
                    }
                }
                playerActivity.selectSubtitleTrack(selection);
                return;
            }
            playerActivity.disableSubtitles();
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean z5) {
        PlayerOverlay playerActivity = this.playerActivity;
        IconButton btnPlay = playerActivity.playButton;
        if (btnPlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
            throw null;
        }
        btnPlay.setTipo(z5 ? "pausa" : "play");
        View btnPlayView = playerActivity.playButton;
        if (btnPlayView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
            throw null;
        }
        btnPlayView.invalidate();
        if (z5) {
            playerActivity.scheduleAutoHide();
        } else {
            playerActivity.handler.removeCallbacks(playerActivity.hideControlsRunnable);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int i5) {
        PlayerOverlay playerActivity = this.playerActivity;
        playerActivity.loadingView.setVisibility(i5 == 2 && playerActivity.infoPanel.getVisibility() != 0 ? 0 : 8);
        if (i5 == 4 && !playerActivity.isLive) {
            boolean nextPromptEnabled = playerActivity.waitForPlayback;
            PlayerCallbacks callbacks = playerActivity.callbacks;
            if (nextPromptEnabled && playerActivity.nextEpisodeIndex >= 0) {
                playerActivity.hideNextPrompt();
                callbacks.onAction("");
            } else if (!playerActivity.hasNext) {
                callbacks.onAction("");
            } else {
                playerActivity.showNextPrompt(5, false);
            }
        }
    }

    @Override
    public final void onPositionDiscontinuity(int i5, Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2) {
        if (i5 != 1) {
            return;
        }
        if (this.playerActivity.isLive || !this.playerActivity.isSeries || this.playerActivity.isSeeking) {
            return;
        }
        if (this.playerActivity.introSkipped) {
            this.playerActivity.introSkipped = false;
            return;
        }
        long positionMs = positionInfo2.positionMs;
        long positionMs2 = positionInfo.positionMs;
        if (positionMs > positionMs2) {
            if (this.playerActivity.thumbPositionMs < 0L) {
                this.playerActivity.thumbPositionMs = positionMs2;
            }
            this.playerActivity.thumbRequestMs = positionMs;
            this.playerActivity.lastSeekTime = System.currentTimeMillis();
        } else {
            this.playerActivity.thumbPositionMs = -1L;
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize dimensions) {
        Intrinsics.checkNotNullParameter(dimensions, "videoSize");
        this.playerActivity.updateResizeMode();
    }

    @Override
    public final void onRenderedFirstFrame() {
        Handler handler = this.playerActivity.handler;
        handler.removeCallbacks(this.playerActivity.hideInfoTask);
        handler.removeCallbacks(this.playerActivity.hideInfoLaterTask);
        View view = this.playerActivity.transportRow;
        if (view != null) {
            view.setVisibility(0);
        }
        View view3 = this.playerActivity.bottomPanel;
        if (view3 != null) {
            view3.setVisibility(0);
        }
        View infoPanel = this.playerActivity.infoPanel;
        if (infoPanel.getVisibility() == 0) {
            infoPanel.animate().alpha(0.0f).setDuration(300L).withEndAction(new ControlsTask(this.playerActivity, 6)).start();
        }
    }
}
