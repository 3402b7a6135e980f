package unnamed;

/** A mutable boolean shared between a method and the listeners it creates. */
public final class BooleanHolder {
    public boolean value;
}
