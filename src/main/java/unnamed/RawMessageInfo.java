package unnamed;

/** A protobuf-lite message's schema: its default instance, encoded field info and field objects; declaration only. */
public final class RawMessageInfo {
    public RawMessageInfo(GeneratedMessage defaultInstance, String info, Object[] objects) {
    }
}
