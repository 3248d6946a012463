/*
 * Looks up setRemoveOnCancelPolicy once, at class load, so callers test for null instead of
 * repeating the lookup.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** Reflective methods looked up once. */
public final class ReflectCache {
    /** ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy(boolean), or null where absent. */
    public static final Method executorPolicyMethod;

    static {
        Method method;
        try {
            method = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", boolean.class);
        } catch (Throwable e) {
            method = null;
        }
        executorPolicyMethod = method;
    }
}
