package unnamed;

public final class ThreadNode {
    public volatile ThreadNode next;
    public volatile Thread thread;
    public static final ThreadNode SENTINEL = new ThreadNode(0);

    public ThreadNode() {
        ThreadRegistry.INSTANCE.register(this, Thread.currentThread());
    }

    // Builds a node without binding it to the current thread.
    public ThreadNode(int ignored) {}
}
