/*
 * Starts a service in foreground mode; the call only exists from API 26, so callers must check the
 * level first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service as a foreground service (API 26 and later).
 */
public final class ServiceStarter {
    public static void startForegroundService(Context context, Intent intent) {
        // The started service must call startForeground soon after starting, or the system stops
        // it.
        context.startForegroundService(intent);
    }
}
