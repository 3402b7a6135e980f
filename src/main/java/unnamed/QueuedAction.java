package unnamed;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

public final class QueuedAction implements ListenerEvent {
    public QueuedAction(int kind) {
    }

    public QueuedAction(EventTime eventTime, DecoderReuseEvaluation evaluation, Format format, int kind) {
    }
}
