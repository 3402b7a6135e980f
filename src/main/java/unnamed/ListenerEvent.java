package unnamed;

/** An event the analytics collector queues on its listener set (media3's ListenerSet.Event); declaration only. */
public interface ListenerEvent {
}
