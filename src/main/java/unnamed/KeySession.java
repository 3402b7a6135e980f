package unnamed;

import java.util.UUID;

public interface KeySession {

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

    void acquire(LoadResult eventDispatcher);

    void release(LoadResult eventDispatcher);

    UUID getSchemeUuid();

    boolean requiresSecureDecoder(String str);

    KeySessionError getError();

    CryptoSettings getCryptoConfig();
}
