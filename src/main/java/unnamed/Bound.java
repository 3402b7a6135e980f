package unnamed;

/** One end of a TrackRange; declaration only. */
public final class Bound {
}
