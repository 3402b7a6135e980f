package unnamed;

import android.os.SystemClock;

/**
 * Stand-in for the Google Cast SDK's RemoteMediaClient (not available here); it plays the part of
 * the TV. It records the last load request it received and reports position, duration and play
 * state: while playing, the position runs on with the clock at the request's rate.
 */
public final class RemoteClient {
    public final CastSessionInfo session;
    /** The last load request the TV received, or null. */
    public LoadRequest loaded;
    /** The stream's length in ms as the TV knows it; -1 while unknown. */
    public long duration = -1L;
    public boolean playing;
    long position;
    long positionAt;

    public RemoteClient(CastSessionInfo session) {
        this.session = session;
    }

    public static void enqueue(RemoteRequest request) {
        request.run();
    }

    /** A request made while no TV is connected: nothing is sent. */
    public static void notReadyResult() {
    }

    public boolean isReady() {
        return session.isConnected();
    }

    public boolean hasMediaSession() {
        return loaded != null && session.isConnected();
    }

    void load(LoadRequest request) {
        loaded = request;
        duration = request.media.streamDuration;
        position = request.position;
        positionAt = SystemClock.elapsedRealtime();
        playing = request.autoplay == null || request.autoplay;
    }

    public long approximatePosition() {
        long now = position;
        if (playing && loaded != null) {
            now += (long) ((SystemClock.elapsedRealtime() - positionAt) * loaded.playbackRate);
        }
        return duration > 0L ? Math.min(now, duration) : now;
    }

    public long streamDuration() {
        return duration;
    }

    /** Pauses the TV if it plays, else plays on from where it stands. */
    public void togglePlayback() {
        position = approximatePosition();
        positionAt = SystemClock.elapsedRealtime();
        playing = !playing;
    }
}
