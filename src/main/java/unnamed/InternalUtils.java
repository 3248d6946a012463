/*
 * Static helpers with no state.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing helpers (Kotlin's CloseableKt).
 */
public final class InternalUtils {
    /**
     * Closes the resource. With a failure already under way, a failure to close is added to it as
     * suppressed instead of replacing it.
     */
    public static void closeFinally(Closeable resource, Throwable cause) throws IOException {
        if (resource == null) {
            return;
        }
        // With no earlier failure, a close failure propagates to the caller as usual.
        if (cause == null) {
            resource.close();
            return;
        }
        try {
            resource.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    /** The object's identity hash in hex, as debug text prints it. */
    public static String hexAddress(Object object) {
        // Uses the identity hash, so an overridden hashCode does not change the text.
        return Integer.toHexString(System.identityHashCode(object));
    }
}
