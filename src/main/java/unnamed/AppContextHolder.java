package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Global state of the location SDK, set up when it starts: the app context, the clock, the
 * providers and the shared looper and sensor handler.
 */
public final class AppContextHolder {
    public static Context context;
    /** Null until the SDK has started; callers null-check it before reading the time. */
    public static Object clock;
    public static ProviderRegistry providers;
    public static LooperHolder looperHolder;
    public static Handler sensorHandler;

    private AppContextHolder() {
    }
}
