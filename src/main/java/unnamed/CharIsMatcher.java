package unnamed;

import com.google.common.base.CharMatcher;

/**
 * Matcher that accepts exactly one character.
 */
public final class CharIsMatcher extends CharMatcher {

    public final char target;

    public CharIsMatcher(char target) {
        this.target = target;
    }

    @Override
    public final boolean matches(char c) {
        return c == this.target;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CharMatcher.is('");
        char[] buf = {'\\', 'u', 0, 0, 0, 0};
        char c = target;
        for (int k = 0; k < 4; k++) {
            buf[5 - k] = "0123456789ABCDEF".charAt(c & 0xf);
            c = (char) (c >> 4);
        }
        sb.append(String.copyValueOf(buf));
        sb.append("')");
        return sb.toString();
    }
}
