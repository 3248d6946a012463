/*
 * Writes the message to the platform log at error level, under the tag ErrorReporter.
 */
package unnamed;

import android.util.Log;

/**
 * Reports misuse of the collection store.
 */
public final class ErrorReporter {
    public static void report(String message) {
        Log.e("ErrorReporter", message);
    }
}
