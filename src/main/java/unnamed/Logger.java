package unnamed;

import android.util.Log;

/**
 * The location SDK's log and its logging settings. Lines go to the platform log.
 */
public final class Logger {
    /** The GNSS solver platform ("spp", "tkf", ...) named by the config. */
    public static String platform = "";
    /** 0: report valid results only; 1: report all; 2: report all with their snapshots. */
    public static int reportLevel;

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    /** Counts one numbered event of the SDK. */
    public static void event(int code) {
        Log.i("event", String.valueOf(code));
    }
}
