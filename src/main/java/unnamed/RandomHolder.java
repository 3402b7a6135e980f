package unnamed;

import java.security.SecureRandom;

/** The shared source of random bytes for nonces. */
public final class RandomHolder {
    public static final SecureRandom random = new SecureRandom();
}
