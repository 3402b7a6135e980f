package unnamed;

import android.view.Surface;

/** Tells the video listener that the first frame was rendered to a surface; declaration only. */
public final class RenderTask implements Runnable {
    public RenderTask(CallbackWrapper callback, Surface surface, long renderTimeMs) {
    }

    @Override
    public void run() {
    }
}
