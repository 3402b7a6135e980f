package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import com.google.common.collect.ImmutableList;

/** The analytics collector's media-period queue (private in media3's DefaultAnalyticsCollector); declaration only. */
public final class PeriodQueueTracker {
    public Object period, groupList, timelines, playingPeriodId, readingPeriodId, currentPeriodId;

    public void updateTimeline(Timeline timeline) {
    }

    public static MediaPeriodId resolvePeriodIds(Player player, ImmutableList queue, MediaPeriodId playingPeriodId, Timeline.Period period) {
        throw new UnsupportedOperationException();
    }
}
