package unnamed;

/** A queued listener event that is handed the listener or session it acts on. */
public interface Consumer extends ListenerEvent {
    void accept(Object obj);
}
