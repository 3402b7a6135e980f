package unnamed;

/** Stand-in for the Google Cast SDK's CastDevice (not available here): the TV's name. */
public final class CastDevice {
    public final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }
}
