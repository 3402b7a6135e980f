/*
 * Listener event built either from a playback error with a kind, or from a load error with its
 * load info, media data, exception and cancelled flag.
 */
package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import java.io.IOException;

public final class EventConsumer implements ListenerEvent {
    public EventConsumer(EventTime eventTime, PlaybackException error, int kind) {
    }

    public EventConsumer(EventTime eventTime, LoadEventInfo load, MediaLoadData data, IOException error, boolean cancelled) {
    }
}
