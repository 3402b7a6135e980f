package unnamed;

import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.DefaultLoadControl;

/** media3's load control with the app's buffer durations (min, max, to start, to restart after a stall). */
public final class BufferPolicy extends DefaultLoadControl {

    public BufferPolicy(ChunkAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                        int bufferForPlaybackAfterRebufferMs) {
        super(allocator.allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs,
                DEFAULT_TARGET_BUFFER_BYTES, DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS,
                DEFAULT_BACK_BUFFER_DURATION_MS, DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME);
    }

    /** The check DefaultLoadControl makes on its durations: {@code value} must not be below {@code min}. */
    public static void checkAtLeast(int value, int min, String valueName, String minName) {
        Assertions.checkArgument(value >= min, valueName + " cannot be less than " + minName);
    }
}
