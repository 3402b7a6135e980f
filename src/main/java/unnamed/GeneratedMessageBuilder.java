package unnamed;

/** Base of the protobuf-lite message builders; declaration only. */
public abstract class GeneratedMessageBuilder {
    public GeneratedMessageBuilder(GeneratedMessage defaultInstance) {
    }
}
