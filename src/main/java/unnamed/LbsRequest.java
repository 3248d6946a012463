package unnamed;

/** A network-location request made while no network fix is known (kind, priority, timeout). */
public final class LbsRequest {
    public final int kind;
    public final int priority;
    public int timeoutMs;
    public boolean cacheable;

    public LbsRequest(int kind, int priority) {
        this.kind = kind;
        this.priority = priority;
    }
}
