package unnamed;

import android.os.Handler;

/** The video decoder, as far as the frame-rendered callback uses it; declaration only. */
public interface CodecHandle {
    void setFrameCallback(RenderHandlerCallback callback, Handler handler);
}
