/*
 * Writes to the Android log: records at warn level under the tag AmapRecord, log lines at info
 * level under AmapLog.
 */
package unnamed;

import android.util.Log;

/**
 * The location SDK's log writer: records (errors and status lines) and plain log lines, each
 * already formatted as "level#tag#msg".
 */
public final class LocationLog {
    /** Package name cached by the location client once its settings are saved. */
    public static String cachedKey;

    public static void record(String line) {
        Log.w("AmapRecord", line);
    }

    public static void log(String line) {
        Log.i("AmapLog", line);
    }
}
