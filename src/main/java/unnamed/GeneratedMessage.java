package unnamed;

/** Base of the tree's protobuf-lite messages (protobuf-lite is not on the class path); declaration only. */
public abstract class GeneratedMessage {
    public static void registerDefaultInstance(Class<?> type, GeneratedMessage defaultInstance) {
    }

    public abstract Object dynamicMethod(int method, GeneratedMessage arg);
}
