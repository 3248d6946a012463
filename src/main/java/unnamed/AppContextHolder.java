/*
 * Plain static fields shared across the location SDK, with no synchronization or lifecycle of
 * their own. Whatever starts the SDK assigns them, and every reader depends on that start having
 * run. The IOD engine, the store and the registry are created when the class loads; the other
 * fields stay null until assigned.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Method;

/**
 * Global state of the location SDK, set up when it starts: the app context, the clock, the
 * providers and the shared looper and sensor handler.
 */
public final class AppContextHolder {
    /**
     * Null before start-up. AssetLoader, for one, returns early while it is unset.
     */
    public static Context context;
    /** Null until the SDK has started; callers null-check it before reading the time. */
    public static Object clock;
    public static ProviderRegistry providers;
    public static LooperHolder looperHolder;
    public static Handler sensorHandler;
    /** The IOD engine over the native library (no label, so its scene list is read from config). */
    public static IodDiscernEngine iodEngine = new IodDiscernEngine();
    /** The network-location manager. */
    public static LocationStore locationStore = new LocationStore();
    /** Callbacks registered while their owners run. */
    public static CallbackRegistry registry = new CallbackRegistry();
    /** Location.isFromMockProvider, looked up once. */
    public static Method mockMethod;

    /** Core start-up state (InitThread): factories, stores, modules and the caching network client. */
    public static ExecutorFactory executorFactory;
    public static ConfigStore primaryStore;
    public static ConfigStore secondaryStore;
    public static CoreModule coreModule;
    public static LocationSupport support;
    public static UtilityModule utilityModule;
    public static ServiceModule serviceModule;
    public static LocationRequestHandler listenerWrapper;
    /** Drive mode of the core, appended to its location log. */
    public static int driveMode;
}
