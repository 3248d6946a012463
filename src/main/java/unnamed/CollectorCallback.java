package unnamed;

/**
 * A typed callback of the collector module.
 */
public final class CollectorCallback {
    public final int kind;
    public final CollectorModule module;

    public CollectorCallback(int kind, CollectorModule module) {
        this.kind = kind;
        this.module = module;
    }
}
