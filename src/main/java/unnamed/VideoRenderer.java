package unnamed;

import android.view.Surface;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlaybackException;

/** The state of media3's video renderer that its frame-rendered callback reads (private in MediaCodecVideoRenderer); declaration only. */
public abstract class VideoRenderer {
    public CodecHandle codec;
    public DecoderCounters frameCounters;
    public Object frameRenderedCallback;
    public CallbackWrapper listener;
    public boolean outputStreamEnded;
    public Surface outputSurface;
    public ExoPlaybackException pendingError;
    public PlaybackState playbackState;
    public boolean renderedFirstFrameReported;
    public VideoSize reportedVideoSize;
    public VideoSize videoSize;

    public abstract void updateFormatForTime(long presentationTimeUs) throws ExoPlaybackException;

    public abstract void onFrameProcessed(long presentationTimeUs);
}
