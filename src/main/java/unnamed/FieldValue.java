package unnamed;

/** A sub-message field of PrefsMessage; declaration only. */
public final class FieldValue {
}
