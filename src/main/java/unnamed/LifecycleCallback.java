/*
 * Three lifecycle notifications with no arguments.
 */
package unnamed;

/**
 * Lifecycle of a cache controller: created, cache cleared, stopped.
 */
public interface LifecycleCallback {
    void onCreate();

    void onClearCache();

    void onStop();
}
