/*
 * Keeps a full byte array, but passes only its first 25 bytes to the base class, zero-padded if
 * shorter.
 */
package unnamed;

import java.util.Arrays;

public final class ByteArrayHolder extends BaseBytes {
    public final byte[] bytes;

    public ByteArrayHolder(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override public final byte[] getBytes() { return bytes; }
}
