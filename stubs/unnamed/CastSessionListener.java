package unnamed;

/** Stand-in for the Google Cast SDK's SessionManagerListener (not available here). */
public interface CastSessionListener {
    void onSessionStarted(CastSessionInfo session);

    /** Called while the session is still connected, before it ends. */
    void onSessionEnding(CastSessionInfo session);

    void onSessionEnded(CastSessionInfo session);
}
