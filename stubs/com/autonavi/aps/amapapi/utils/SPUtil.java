// Stand-in for the AMap location SDK's preference helper (com.autonavi.aps.amapapi.utils.SPUtil),
// written from its callers: flags kept in the app's SharedPreferences files.
package com.autonavi.aps.amapapi.utils;

import android.content.Context;

/** Reads flags from a named preferences file. */
public final class SPUtil {
    public static boolean getPrefsBoolean(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
