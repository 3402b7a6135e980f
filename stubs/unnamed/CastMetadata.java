package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Cast SDK's MediaMetadata (play-services-cast is not available here):
 * the title and other keys, and the images, sent with the media.
 */
public final class CastMetadata {
    /** 0 generic (live), 1 movie. */
    public final int mediaType;
    public final Bundle extras = new Bundle();
    public final List<WebImageRef> images = new ArrayList<>();

    public CastMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public static void checkKey(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("null and empty keys are not allowed");
        }
    }
}
