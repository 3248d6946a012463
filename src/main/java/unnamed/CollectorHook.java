package unnamed;

/**
 * A typed hook over the collector module, installed in Hooks.
 */
public final class CollectorHook {
    public final int kind;
    public final CollectorModule module;

    public CollectorHook(int kind, CollectorModule module) {
        this.kind = kind;
        this.module = module;
    }
}
