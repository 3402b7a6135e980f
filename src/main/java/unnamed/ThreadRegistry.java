package unnamed;

/** Binds a waiting-thread node to its thread. */
public final class ThreadRegistry {
    public static final ThreadRegistry INSTANCE = new ThreadRegistry();

    public void register(ThreadNode node, Thread thread) {
        node.thread = thread;
    }
}
