package unnamed;

public final class IdConsumer implements ListenerEvent {
    public IdConsumer(int kind) {
    }
}
