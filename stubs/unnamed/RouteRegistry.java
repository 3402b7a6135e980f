package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.mediarouter's global MediaRouter (the media router comes with the Google
 * Cast SDK, not available here). It knows the routes it is given (addRoute, by a test or the
 * start) besides the device's own default route, tells its callbacks when the list changes, and
 * hands a selected route to the cast context, which starts a session.
 */
public final class RouteRegistry {
    static RouteRegistry instance;

    public final RouteEntry defaultRoute = new RouteEntry("Este dispositivo", null);
    public final List<RouteEntry> routes = new ArrayList<>();
    public RouteEntry selectedRoute = defaultRoute;
    final List<Runnable> callbacks = new ArrayList<>();

    RouteRegistry() {
        routes.add(defaultRoute);
    }

    public static RouteRegistry global() {
        if (instance == null) {
            instance = new RouteRegistry();
        }
        return instance;
    }

    public static void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("The media router service must only be accessed on the application's main thread.");
        }
    }

    public void addRoute(RouteEntry route) {
        routes.add(route);
        for (Runnable callback : new ArrayList<>(callbacks)) {
            callback.run();
        }
    }

    public void addCallback(Runnable callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Runnable callback) {
        callbacks.remove(callback);
    }

    public void selectRoute(RouteEntry route) {
        selectedRoute = route;
        if (CastHub.instance != null) {
            CastHub.instance.onRouteSelected(route);
        }
    }
}
