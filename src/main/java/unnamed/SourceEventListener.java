package unnamed;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

/** media3's MediaSourceEventListener plus the analytics collector's callbacks that media3 has in another form. */
public interface SourceEventListener extends MediaSourceEventListener {
    void onPlayWhenReadyChanged(int reason, boolean playWhenReady);

    void onPlaybackSuppressionReasonChanged(int reason, boolean suppressed);

    void skipSilenceEnabledChanged(boolean enabled);

    void onEvents(Player.Events events);

    void onTimelineChanged(int reason);

    void onSeekBackIncrementChanged(int increment);

    void onVideoFrameRendered(FrameDetails frame);
}
