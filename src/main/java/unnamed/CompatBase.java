package unnamed;

import android.os.Looper;

/** Precondition helpers. */
public abstract class CompatBase {

    /** Throws unless called on the main thread (the cast API's rule). */
    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }
}
