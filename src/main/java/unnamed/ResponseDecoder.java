/*
 * Turns a width, an image header and a pixel array into a DecodedImage.
 */
package unnamed;

public interface ResponseDecoder {
    DecodedImage decode(int w, ImageHeader hdr, int[] pix);
}
