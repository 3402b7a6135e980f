package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class PlayerTrackListener implements PlayerListener {
    public final PlayerOverlay playerActivity;

    public PlayerTrackListener(PlayerOverlay playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public final void onTracksChanged(TrackSet tracks) {
        NullChecks.checkNotNullParameter(tracks, "tracks");
        GroupList groups = tracks.groups;
        NullChecks.checkNotNullExpressionValue(groups, "getGroups(...)");
        ArrayList<TrackGroupInfo> audioGroups = new ArrayList<>();
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            TrackGroupInfo groupHolder = (TrackGroupInfo) it.next();
            if (groupHolder.trackGroup.type == 1) {
                audioGroups.add(groupHolder);
            }
        }
        int audioTrackCount = 0;
        for (TrackGroupInfo groupHolder : audioGroups) {
            audioTrackCount += groupHolder.length;
        }

        PlayerOverlay playerActivity = this.playerActivity;
        View btnAudio = playerActivity.btnAudio;
        HeaderPair selection = null;
        if (btnAudio == null) {
            NullChecks.throwUninitializedProperty("btnAudio");
            throw null;
        }
        btnAudio.setVisibility(audioTrackCount > 1 ? 0 : 8);

        // Subtitles are available when any text group has at least one track
        boolean hasSubtitles = false;
        Iterator it2 = groups.iterator();
        while (it2.hasNext()) {
            TrackGroupInfo groupHolder = (TrackGroupInfo) it2.next();
            if (groupHolder.trackGroup.type == 3 && groupHolder.length > 0) {
                hasSubtitles = true;
                break;
            }
        }

        View btnSubs = playerActivity.btnSubs;
        if (btnSubs == null) {
            NullChecks.throwUninitializedProperty("btnSubs");
            throw null;
        }
        btnSubs.setVisibility(hasSubtitles ? 0 : 8);
        if (hasSubtitles && !playerActivity.subtitlesApplied) {
            playerActivity.subtitlesApplied = true;
            SharedPreferences preferences = playerActivity.preferences;
            if (preferences.getBoolean("subs_on", false)) {
                GroupListIterator it3 = groups.listIterator(0);
                while (it3.hasNext()) {
                    TrackGroupInfo groupHolder = (TrackGroupInfo) it3.next();
                    if (groupHolder.trackGroup.type == 3) {
                        for (int i12 = 0; i12 < groupHolder.length; i12++) {
                            if (selection == null) {
                                selection = new HeaderPair(groupHolder, i12);
                            }
                            String str3 = groupHolder.getTrackFormat(i12).language;
                            if (str3 == null) {
                                str3 = "";
                            }
                            String language = str3.toLowerCase(Locale.ROOT);
                            NullChecks.checkNotNullExpressionValue(language, "toLowerCase(...)");

                            String langPreferir = preferences.getString("subs_idioma", "");
                            if (langPreferir == null) {
                                langPreferir = "";
                            }
                            if (langPreferir.length() > 0 && language.equals(langPreferir)) {
                                selection = new HeaderPair(groupHolder, i12);
                                playerActivity.selectSubtitleTrack(selection);
                                return;
                            }
                            if (langPreferir.length() == 0 && (language.startsWith("") || language.startsWith(""))) {
                                selection = new HeaderPair(groupHolder, i12);
                                playerActivity.selectSubtitleTrack(selection);
                                return;
                            }
                        }
                    }
                }

                if (selection != null) {
                    String str = preferences.getString("subs_idioma", "");
                    if ((str == null ? "" : str).length() > 0) {
                        GroupListIterator it4 = groups.listIterator(0);
                        search:
                        while (it4.hasNext()) {
                            TrackGroupInfo groupHolder2 = (TrackGroupInfo) it4.next();
                            if (groupHolder2.trackGroup.type == 3) {
                                for (int i5 = 0; i5 < groupHolder2.length; i5++) {
                                    String co = groupHolder2.getTrackFormat(i5).language;
                                    if (co == null) {
                                        co = "";
                                    }
                                    String language = co.toLowerCase(Locale.ROOT);
                                    NullChecks.checkNotNullExpressionValue(language, "toLowerCase(...)");
                                    if (language.startsWith("") || language.startsWith("")) {
                                        selection = new HeaderPair(groupHolder2, i5);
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
        ControlButton btnPlay = playerActivity.btnPlay;
        if (btnPlay == null) {
            NullChecks.throwUninitializedProperty("btnPlay");
            throw null;
        }
        btnPlay.setTipo(z5 ? "pausa" : "play");
        View btnPlayView = playerActivity.btnPlay;
        if (btnPlayView == null) {
            NullChecks.throwUninitializedProperty("btnPlay");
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
        if (i5 == 4 && !playerActivity.isFullscreen) {
            boolean nextPromptEnabled = playerActivity.nextPromptEnabled;
            PlayerCallbacks callbacks = playerActivity.callbacks;
            if (nextPromptEnabled && playerActivity.nextEpisodeIndex >= 0) {
                playerActivity.hideNextPrompt();
                callbacks.next("");
            } else if (!playerActivity.hasNext) {
                callbacks.next("");
            } else {
                playerActivity.showNextPrompt(5, false);
            }
        }
    }

    @Override
    public final void onPositionDiscontinuity(int i5, PlaybackPosition positionInfo, PlaybackPosition positionInfo2) {
        if (i5 != 1) {
            return;
        }
        if (this.playerActivity.isFullscreen || !this.playerActivity.ignoreKeys || this.playerActivity.isSeeking) {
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
    public final void onVideoSizeChanged(Dimensions dimensions) {
        NullChecks.checkNotNullParameter(dimensions, "videoSize");
        this.playerActivity.updateVideoSize();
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
            infoPanel.animate().alpha(0.0f).setDuration(300L).withEndAction(new Utils(this.playerActivity, 6)).start();
        }
    }
}
