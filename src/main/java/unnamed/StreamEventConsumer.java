/*
 * Consumer that applies a known video size in one of two modes fixed by the constructor. The
 * EventTime constructor sets mode 0, which fills in width and height on a session's pending format
 * when its width is unset. The single-argument constructor sets mode 1, which passes the size to a
 * player listener's onVideoSizeChanged. The object given to accept must be the type its mode casts
 * to, or a ClassCastException results.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.Player.Listener;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

public final class StreamEventConsumer implements Consumer {
    public final int mode;
    public final VideoSize selectedBitrate;

    public StreamEventConsumer(EventTime analyticsEvent, VideoSize dimensions) {
        this.mode = 0;
        this.selectedBitrate = dimensions;
    }

    @Override // unnamed.Consumer
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                SessionState sessionState = (SessionState) obj;
                FormatEntry formatEntry = sessionState.pendingFormat;
                VideoSize dimensions = this.selectedBitrate;
                // Width -1 marks an unset width; only then is the format rebuilt with the size,
                // keeping the entry's reason and tag.
                if (formatEntry != null && ((Format) formatEntry.format).width == -1) {
                    Format.Builder builder = ((Format) formatEntry.format).buildUpon();
                    builder.setWidth(dimensions.width);
                    builder.setHeight(dimensions.height);
                    sessionState.pendingFormat = new FormatEntry(builder.build(), formatEntry.reason, (String) formatEntry.tag);
                }
                int width = dimensions.width;
                return;
            default:
                ((Listener) obj).onVideoSizeChanged(this.selectedBitrate);
                return;
        }
    }

    public StreamEventConsumer(VideoSize dimensions) {
        this.mode = 1;
        this.selectedBitrate = dimensions;
    }
}
