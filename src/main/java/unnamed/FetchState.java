package unnamed;

/** The player's media-period queue (media3's MediaPeriodQueue, package-private): it reports to the analytics collector. */
public abstract class FetchState {
    public AnalyticsCollector collector;
}
