// Stand-in for the AMap location SDK's report recorder (com.autonavi.aps.amapapi.utils.ReportRecorder),
// written from its callers: one recorder per process, bound to the application context.
package com.autonavi.aps.amapapi.utils;

import android.content.Context;

/** Process-wide recorder of the client's reports. */
public final class ReportRecorder {
    private static ReportRecorder instance;
    public final Context context;

    private ReportRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ReportRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new ReportRecorder(context);
        }
        return instance;
    }
}
