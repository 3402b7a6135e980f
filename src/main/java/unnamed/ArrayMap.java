package unnamed;

/** A map stored as one array of keys and values, interleaved; declaration only. */
public final class ArrayMap {
    public Object[] keysAndValues;
    public int size;
}
