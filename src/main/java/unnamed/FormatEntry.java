package unnamed;

/** A format change waiting to be reported: the format, why it was selected, and the session it belongs to. */
public final class FormatEntry {
    public final Object format;
    public final int reason;
    public final Object tag;

    public FormatEntry(Object format, int reason, String tag) {
        this.format = format;
        this.reason = reason;
        this.tag = tag;
    }
}
