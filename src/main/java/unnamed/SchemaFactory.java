package unnamed;

/** A protobuf-lite message parser; declaration only. */
public interface SchemaFactory {
}
