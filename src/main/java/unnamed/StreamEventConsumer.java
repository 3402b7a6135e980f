package unnamed;

public final class StreamEventConsumer implements Consumer {
    public final int mode;
    public final Dimensions selectedBitrate;

    public StreamEventConsumer(AnalyticsEvent analyticsEvent, Dimensions dimensions) {
        this.mode = 0;
        this.selectedBitrate = dimensions;
    }

    @Override // unnamed.Consumer
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                SessionState sessionState = (SessionState) obj;
                FormatEntry formatEntry = sessionState.pendingFormat;
                Dimensions dimensions = this.selectedBitrate;
                if (formatEntry != null && ((ResultCallback) formatEntry.format).width == -1) {
                    ResultCallbackBuilder builder = ((ResultCallback) formatEntry.format).buildUpon();
                    builder.width = dimensions.width;
                    builder.height = dimensions.height;
                    sessionState.pendingFormat = new FormatEntry(new ResultCallback(builder), formatEntry.reason, (String) formatEntry.tag);
                }
                int width = dimensions.width;
                return;
            default:
                ((PlayerListener) obj).onDimensionsChanged(this.selectedBitrate);
                return;
        }
    }

    public StreamEventConsumer(Dimensions dimensions) {
        this.mode = 1;
        this.selectedBitrate = dimensions;
    }
}
