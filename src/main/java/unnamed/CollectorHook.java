/*
 * Created with a kind and the collector module it hooks into.
 */
package unnamed;

/**
 * A typed hook over the collector module, installed in Hooks.
 */
public final class CollectorHook {
    public CollectorHook(int kind, CollectorModule module) {
    }
}
