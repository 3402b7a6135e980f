package unnamed;

/** A mutable long shared between a method and the listeners it creates. */
public final class ValueHolder {
    public long value;
}
