/*
 * ensureAvailable and ensureSupported do nothing; requireNotNull throws NullPointerException for
 * null and otherwise returns.
 */
package unnamed;

import java.util.Objects;

/**
 * Guards before notification-channel calls (API 26 and later, checked by the callers).
 */
public final class ChannelCompat {
    public static void ensureAvailable() {
    }

    public static void ensureSupported() {
    }

    public static void requireNotNull(Object value) {
        Objects.requireNonNull(value);
    }
}
