package unnamed;

/** The header a ResponseDecoder reads an image by; declaration only. */
public final class ImageHeader {
}
