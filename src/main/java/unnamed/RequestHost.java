package unnamed;

/** Forwards a media source's events to the playlist that owns it (private in media3's MediaSourceList). */
public abstract class RequestHost {
    public MediaSourceList owner;
}
