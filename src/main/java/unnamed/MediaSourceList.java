package unnamed;

/** The player's playlist of media sources (package-private in media3): it reports to the analytics collector. */
public abstract class MediaSourceList {
    public AnalyticsCollector analyticsCollector;
}
