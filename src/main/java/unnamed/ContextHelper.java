/*
 * Keeps the application context and, on init, publishes it to AppContextHolder only while that
 * slot is still empty, so the first context set wins.
 */
package unnamed;

import android.content.Context;

/**
 * Binds the location SDK to the application context and fills the SDK's global context.
 */
public final class ContextHelper {
    public final Context context;

    public ContextHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init() {
        if (AppContextHolder.context == null) {
            AppContextHolder.context = context;
        }
    }
}
