package unnamed;

/** A mutable Object shared between a method and the listeners it creates. */
public final class ObjectHolder {
    public Object value;
}
