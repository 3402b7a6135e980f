package unnamed;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

/** media3's DrmSessionEventListener, with the acquired-with-state callback under the collector's name. */
public interface LoadListener extends DrmSessionEventListener {
    void onDrmSessionAcquiredWithState(int windowIndex, MediaPeriodId mediaPeriodId, int state);
}
