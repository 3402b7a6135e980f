package unnamed;

import android.net.Uri;

/** Stand-in for the Google Cast SDK's WebImage (not available here): an image URL and its size. */
public final class WebImageRef {
    public final Uri url;
    public final int width;
    public final int height;

    public WebImageRef(Uri url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
