package unnamed;

/** What the analytics collector is told of a rendered video frame; declaration only. */
public final class FrameDetails {
}
