// Stand-in for the AMap location SDK's core utility (com.autonavi.aps.amapapi.utils.CoreUtil), written
// from its callers: the SDK's own info and the error report of the core.
package com.autonavi.aps.amapapi.utils;

import android.util.Log;

/** SDK info and error reports of the location core. */
public final class CoreUtil {
    /** The SDK's info object; its callers read nothing from it and key the SDK's settings by it. */
    private static final Object SDK_INFO = new Object();

    /** The SDK's info object, one for the whole process. */
    public static Object getSDKInfo() {
        return SDK_INFO;
    }

    /** Logs a throwable caught in {@code className.method}. */
    public static void reportError(Throwable t, String className, String method) {
        Log.e("CoreUtil", className + "." + method, t);
    }
}
