package unnamed;

/**
 * Stand-in for androidx.mediarouter's MediaRouter.RouteInfo (the media router comes with the
 * Google Cast SDK, not available here): one place media can play, such as a TV on the Wi-Fi.
 */
public final class RouteEntry {
    public final String name;
    /** The kind of route, matched against a RouteSelector's category. */
    public final String category;
    public boolean enabled = true;

    public RouteEntry(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public boolean matches(RouteSelector selector) {
        return category != null && category.equals(selector.category);
    }

    public void select() {
        RouteRegistry.global().selectRoute(this);
    }
}
