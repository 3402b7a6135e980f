package unnamed;

/** An image a ResponseDecoder returns; declaration only. */
public final class DecodedImage {
}
