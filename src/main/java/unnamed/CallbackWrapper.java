package unnamed;

import androidx.media3.common.VideoSize;

/** A renderer's event dispatcher: the listener and the handler it is called on (media3's, with private fields). */
public abstract class CallbackWrapper {
    public Object handler;
    public Object listener;

    public abstract void videoSizeChanged(VideoSize videoSize);
}
