package unnamed;

import android.window.SurfaceSyncGroup;

/** The player view's surface sync state (media3 PlayerView's SurfaceSyncGroupCompatV34, private there). */
public final class PlayerSnapshot {
    public SurfaceSyncGroup syncGroup;
}
