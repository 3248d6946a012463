/*
 * Shares the registered JPush plugin through a static field, which stays null until
 * PluginChannel.register runs.
 */
package unnamed;

/** Holds the live JPush plugin, set when it is registered with the engine. */
public final class PluginHolder {
    public static PluginChannel plugin;
}
