package unnamed;

/** A mutable float shared between a method and the listeners it creates. */
public final class FloatHolder {
    public float value;
}
