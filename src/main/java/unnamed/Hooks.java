/*
 * Global static slot, null until a hook is set, so readers must check it.
 */
package unnamed;

/**
 * Hooks the location core installs.
 */
public final class Hooks {
    public static CollectorHook collectorHook;
}
