package unnamed;

import androidx.media3.common.ForwardingPlayer;
import androidx.media3.exoplayer.ExoPlayer;

/** The app's player: a real media3 {@link ExoPlayer}, with the members the app calls handed on to it. */
public class VideoPlayer extends ForwardingPlayer {
    /** The real player. */
    public final ExoPlayer exo;

    public VideoPlayer(ExoPlayer exo) {
        super(exo);
        this.exo = exo;
    }

    public boolean getReleased() {
        return exo.isReleased();
    }
}
