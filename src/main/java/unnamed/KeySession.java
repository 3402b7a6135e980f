/*
 * Session interface that exposes state, scheme UUID, error and crypto config, with paired acquire
 * and release calls; replaceSession swaps one held session for another.
 */
package unnamed;

import androidx.media3.decoder.CryptoConfig;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;

import java.util.UUID;

public interface KeySession {

    /**
     * Releases the second argument before acquiring the first. Passing the same object twice does
     * nothing, so a session is never released and then re-acquired against itself.
     */
    static void replaceSession(KeySession drmSession, KeySession drmSession2) {
        if (drmSession == drmSession2) {
            return;
        }

        if (drmSession2 != null) {
            drmSession2.release(null);
        }

        if (drmSession != null) {
            drmSession.acquire(null);
        }
    }

    int getState();

    boolean isOpen();

    void acquire(DrmSessionEventListener.EventDispatcher eventDispatcher);

    void release(DrmSessionEventListener.EventDispatcher eventDispatcher);

    UUID getSchemeUuid();

    boolean requiresSecureDecoder(String str);

    DrmSession.DrmSessionException getError();

    CryptoConfig getCryptoConfig();
}
