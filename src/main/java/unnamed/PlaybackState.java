package unnamed;

import androidx.media3.common.util.Clock;

/** The video renderer's frame-release state: first-frame state (3 = rendered) and the last render time. */
public final class PlaybackState {
    public Clock clock;
    public int firstFrameState;
    public long lastRenderTimeUs;
}
