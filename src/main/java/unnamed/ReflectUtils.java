/*
 * Holds the app context and calls static methods of host classes by their names.
 */
package unnamed;

import android.content.Context;

/**
 * Reflective look-ups into the host app (classes the SDK uses when the host has them).
 */
public final class ReflectUtils {
    public static Context appContext;

    /** Calls the public no-argument static method of the named class; throws when it is missing. */
    public static Object invokeStatic(String className, String method) throws Exception {
        // invoke(null) fits static methods only. Lookup and invocation exceptions go to the
        // caller, and a primitive return value comes back boxed.
        return Class.forName(className).getMethod(method).invoke(null);
    }
}
