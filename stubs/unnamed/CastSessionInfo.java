package unnamed;

/**
 * Stand-in for the Google Cast SDK's CastSession (not available here): the connection to one TV,
 * with the TV's remote player.
 */
public final class CastSessionInfo {
    public final CastDevice device;
    public final RemoteClient remote = new RemoteClient(this);
    boolean connected = true;

    public CastSessionInfo(CastDevice device) {
        this.device = device;
    }

    public boolean isConnected() {
        return connected;
    }
}
