// Stand-in for the AMap location SDK's debug log helper (com.autonavi.aps.amapapi.utils.DebugUtils),
// written from its callers.
package com.autonavi.aps.amapapi.utils;

import android.util.Log;

/** Tagged debug lines of the location SDK. */
public final class DebugUtils {
    /** Writes msg under tag at level "d", "i", "w" or "e" (anything else: debug) when enabled. */
    public static void writeCatTag(String tag, String msg, String level, boolean enabled) {
        if (!enabled) {
            return;
        }
        int priority = "e".equals(level) ? Log.ERROR : "w".equals(level) ? Log.WARN : "i".equals(level) ? Log.INFO : Log.DEBUG;
        Log.println(priority, tag, msg);
    }
}
