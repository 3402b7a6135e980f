package unnamed;

/** A playback session's state as media3's metrics listener keeps it (private there); declaration only. */
public final class SessionState {
    public FormatEntry pendingFormat;
}
