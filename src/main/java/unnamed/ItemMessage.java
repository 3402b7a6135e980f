package unnamed;

/** The element type of PrefsMessage's repeated field; declaration only. */
public final class ItemMessage {
    public static Object ELEMENT_TYPE;
}
