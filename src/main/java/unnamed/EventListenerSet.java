/*
 * Keeps the listener set, clock and exception flag it is given; events are queued through
 * queueEvent with an event flag.
 */
package unnamed;

import android.os.Looper;
import androidx.media3.common.util.Clock;
import java.util.concurrent.CopyOnWriteArraySet;

/** The analytics collector's listener set (media3's ListenerSet, whose fields are private); declaration only. */
public final class EventListenerSet {
    public final CopyOnWriteArraySet set;
    public final Clock clock;
    public final boolean throwsOnException;

    public EventListenerSet(Looper looper, Clock clock, ListenerEvent iterationFinished) {
        // The short form starts with an empty copy-on-write set, which can be iterated while
        // listeners are added or removed, and turns throwsOnException on.
        this(new CopyOnWriteArraySet(), looper, clock, iterationFinished, true);
    }

    public EventListenerSet(CopyOnWriteArraySet set, Looper looper, Clock clock, ListenerEvent iterationFinished, boolean throwsOnException) {
        this.set = set;
        this.clock = clock;
        this.throwsOnException = throwsOnException;
    }

    public void queueEvent(int eventFlag, ListenerEvent event) {
    }
}
