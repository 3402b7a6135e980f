package unnamed;

import androidx.media3.common.util.Util;

/** media3's Util conversions under the names the tree calls them by. */
public final class ResourceConstants {
    /** Microseconds to milliseconds (C.TIME_UNSET stays as it is), as Util.usToMs. */
    public static long toMillis(long timeUs) {
        return Util.usToMs(timeUs);
    }
}
