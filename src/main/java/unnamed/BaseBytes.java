package unnamed;

/** Bytes identified by their first 25 bytes; declaration only. */
public abstract class BaseBytes {
    public BaseBytes(byte[] prefix) {
    }

    public abstract byte[] getBytes();
}
