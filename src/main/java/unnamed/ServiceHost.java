package unnamed;

/** The player's listener for its renderers' events (private in media3's ExoPlayerImpl): it knows its player. */
public abstract class ServiceHost {
    public PlayerEngine player;
}
