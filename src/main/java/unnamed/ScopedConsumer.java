package unnamed;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class ScopedConsumer implements ListenerEvent {
    public ScopedConsumer(AnalyticsCollector collector, int kind, Player player) {
    }

    public ScopedConsumer(EventTime eventTime, int kind, MediaLoadData data) {
    }
}
