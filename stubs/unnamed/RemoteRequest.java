package unnamed;

/**
 * Stand-in for a Google Cast SDK remote media request (not available here): one command for the
 * TV's player. Kind 1 loads the request's media.
 */
public final class RemoteRequest implements Runnable {
    public final RemoteClient remote;
    public final Object request;
    public final int kind;

    public RemoteRequest(RemoteClient remote, Object request, int kind) {
        this.remote = remote;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            remote.load((LoadRequest) request);
        }
    }
}
