/*
 * Tagged by an int kind and tied to a collector module when it is constructed.
 */
package unnamed;

/**
 * A typed callback of the collector module.
 */
public final class CollectorCallback {
    public CollectorCallback(int kind, CollectorModule module) {
    }
}
