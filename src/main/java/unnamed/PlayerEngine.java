package unnamed;

import androidx.media3.common.Player;

/** What the analytics code reads of media3's ExoPlayerImpl (package-private there) beyond the Player API. */
public abstract class PlayerEngine implements Player {
    public AnalyticsCollector eventCollector;

    public abstract void verifyApplicationThread();
}
