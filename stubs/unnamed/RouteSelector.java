package unnamed;

/**
 * Stand-in for androidx.mediarouter's MediaRouteSelector (the media router comes with the Google
 * Cast SDK, not available here): the kind of route wanted.
 */
public final class RouteSelector {
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    public final String category;

    public RouteSelector(String category) {
        this.category = category;
    }
}
