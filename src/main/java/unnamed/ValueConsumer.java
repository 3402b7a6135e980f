package unnamed;

import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

public final class ValueConsumer implements ListenerEvent {
    public ValueConsumer(int kind) {
    }

    public ValueConsumer(EventTime eventTime, boolean value) {
    }
}
