/*
 * Applies codec frame-rendered messages to the shared video renderer state. The constructor
 * registers itself and a handler with the codec, and handleMessage rebuilds the frame time and
 * passes it to renderFrame. renderFrame handles end of stream, a format update, a size report, the
 * frame count, the first-frame event and onFrameProcessed, and it stores any render error on the
 * renderer.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlaybackException;

/** Handler callback that handles frame-rendered notifications (message 0) for the video renderer. */
public final class RenderHandlerCallback implements Handler.Callback {
    public final VideoRenderer renderer;
    public final Handler handler;

    public RenderHandlerCallback(VideoRenderer renderer, CodecHandle codec) {
        this.renderer = renderer;
        // Bound to the calling thread's Looper, so the constructor must run on a thread that has
        // one.
        this.handler = Util.createHandlerForCurrentLooper(this);
        codec.setFrameCallback(this, handler);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // True only for message 0, which tells the Handler the message was consumed.
        boolean mediaFailed = false;
        switch (msg.what) {
            case 0 -> {
                // Rebuild the 64-bit time from the two 32-bit message arguments.
                final long frameTimeNanos = (msg.arg1 & 0xffffffffL) << 32 | 0xffffffffL & msg.arg2;
                renderFrame(frameTimeNanos);
                mediaFailed = true;
            }
            default -> {}
        }
        return mediaFailed;
    }

    public final void renderFrame(long frameTimeNanos) {

        // Drops stale messages from a callback the renderer no longer holds, or that arrive after
        // its codec is gone.
        if (this != renderer.frameRenderedCallback || renderer.codec == null) {
            return;
        }

        // Long.MAX_VALUE marks end of output rather than a frame time.
        if (frameTimeNanos == Long.MAX_VALUE) {
            renderer.outputStreamEnded = true;
            return;
        }

        try {
            renderer.updateFormatForTime(frameTimeNanos);

            final VideoSize videoSize = renderer.videoSize;
            if (!videoSize.equals(VideoSize.UNKNOWN) && !videoSize.equals(renderer.reportedVideoSize)) {
                renderer.reportedVideoSize = videoSize;
                renderer.listener.videoSizeChanged(videoSize);
            }

            renderer.frameCounters.renderedOutputBufferCount++;

            PlaybackState playbackState = renderer.playbackState;
            // True only on the change into state 3, so the first-frame event fires once per reset
            // of that state.
            final boolean firstRenderedFrame = (playbackState.firstFrameState != 3);
            playbackState.firstFrameState = 3;
            playbackState.clock.getClass();
            playbackState.lastRenderTimeUs = Util.msToUs(SystemClock.elapsedRealtime());
            if (!firstRenderedFrame) {
            } else {
                final Surface surface = renderer.outputSurface;
                if (surface != null) {
                    final CallbackWrapper callback = renderer.listener;
                    final Handler handler = ((Handler) callback.handler);
                    // The flag is set whenever a surface exists, even if the listener has no
                    // handler to post to.
                    if (handler != null) {
                        final long eventTimeMs = SystemClock.elapsedRealtime();
                        handler.post(new RenderTask(callback, surface, eventTimeMs));
                    }
                    renderer.renderedFirstFrameReported = true;
                }
            }
            renderer.onFrameProcessed(frameTimeNanos);
        } catch (ExoPlaybackException renderException) {
            // Any later steps for this frame, including onFrameProcessed, are skipped.
            renderer.pendingError = renderException;
        }
    }
}
