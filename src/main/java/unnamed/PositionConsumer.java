package unnamed;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

public final class PositionConsumer implements ListenerEvent {
    public PositionConsumer(EventTime eventTime, int reason, Player.PositionInfo oldPosition, Player.PositionInfo newPosition) {
    }
}
