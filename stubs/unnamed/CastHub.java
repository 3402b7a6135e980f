package unnamed;

import android.content.Context;

/**
 * Stand-in for the Google Cast SDK's CastContext (not available here): the one cast context of
 * the app (one per application, as the SDK's is one per process), with its session manager and
 * the route selector for cast devices. A route chosen in the media router starts a session.
 */
public final class CastHub {
    static CastHub instance;

    final Context app;

    public final CastSessions sessions = new CastSessions();
    public final RouteSelector selector = new RouteSelector(RouteSelector.CATEGORY_CAST);

    public static CastHub obtain(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new CastHub(context.getApplicationContext());
        }
        return instance;
    }

    CastHub(Context app) {
        this.app = app;
    }

    void onRouteSelected(RouteEntry route) {
        if (route.matches(selector)) {
            sessions.startSession(route);
        }
    }
}
