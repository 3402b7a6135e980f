package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Cast SDK's SessionManager (not available here): selecting a TV's route
 * starts a session with it, and the listeners hear of sessions starting and ending.
 */
public final class CastSessions {
    final List<CastSessionListener> listeners = new ArrayList<>();
    CastSessionInfo current;

    public CastSessionInfo currentSession() {
        return current;
    }

    public void addListener(CastSessionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CastSessionListener listener) {
        listeners.remove(listener);
    }

    void startSession(RouteEntry route) {
        if (current != null) {
            endCurrentSession(true);
        }
        current = new CastSessionInfo(new CastDevice(route.name));
        for (CastSessionListener listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(current);
        }
    }

    /** {@code stopCasting} also stops the media on the TV. */
    public void endCurrentSession(boolean stopCasting) {
        CastSessionInfo session = current;
        if (session == null) {
            return;
        }
        for (CastSessionListener listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        if (stopCasting) {
            session.remote.playing = false;
        }
        session.connected = false;
        current = null;
        RouteRegistry.global().selectedRoute = RouteRegistry.global().defaultRoute;
        for (CastSessionListener listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session);
        }
    }
}
