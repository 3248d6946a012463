/*
 * Static log entry points that forward to android.util.Log under the caller's tag. It also holds
 * static settings read elsewhere in the SDK and a few helpers: cursor closing, MAC parsing and a
 * Mercator projection. The fields are plain statics without synchronization, except the volatile
 * instance.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

/**
 * The location SDK's log and its logging settings. Lines go to the platform log.
 */
public final class Logger {
    /** The GNSS solver platform ("spp", "tkf", ...) named by the config. */
    public static String platform = "";
    /** 0: report valid results only; 1: report all; 2: report all with their snapshots. */
    public static int debugLevel;
    /** Least time between two soft A-GNSS solutions, ms. */
    public static long minInterval;
    /** Soft A-GNSS solver mode named by the config (6: only after a streak of good satellites). */
    public static int agnssMode;
    /** Where the last ephemeris file came from. */
    public static String ephemerisSource;
    /** State of the last model parse (2 for success, else the parser's code). */
    public static int state;

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        // The message is the throwable's toString, or "null" when t is null, and the stack trace
        // is logged with it.
        Log.e(tag, String.valueOf(t), t);
    }

    /** Counts one numbered event of the SDK. */
    public static void event(int code) {
        Log.i("event", String.valueOf(code));
    }

    public static void warn(String tag, Throwable t) {
        Log.w(tag, String.valueOf(t), t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** Runners kept by the core's start-up (support side and service side). */
    public static TaskRunner supportRunner;
    public static TaskRunner serviceRunner;

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String stackTraceToString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** Closes a cursor; null is allowed and a failing close is ignored. */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Sends one numbered data record of the SDK. */
    public static void reportData(int code, byte[] data) {
        // data is decoded with the platform default charset; null data leaves an empty value after
        // "code:".
        Log.i("report", code + ":" + (data == null ? "" : new String(data)));
    }

    /** A MAC address "aa:bb:cc:dd:ee:ff" as a number (0 for null or malformed text). */
    public static long normalize(String mac) {
        try {
            // Colons are removed and the rest is read as hex: "aa:bb:cc:dd:ee:ff" gives
            // 0xAABBCCDDEEFF = 187723572702975. Other separators such as '-' make the parse fail,
            // which returns 0.
            return mac == null ? 0L : Long.parseLong(mac.replace(":", ""), 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Where jumps of more than 50 km are announced; null when nobody listens. */
    public static JumpHook jumpHook;

    /** Mercator projection of a latitude in radians. */
    public static double projectLatitude(double latRad) {
        // ln(tan(π/4 + φ/2)) is 0 at the equator and about 0.8814 at 45°, where φ = π/4.
        return Math.log(Math.tan(Math.PI / 4 + latRad / 2));
    }

    /** The open file log, or null; its sink is a LogSink. */
    public static volatile Logger instance;
    public Object sink;
}
