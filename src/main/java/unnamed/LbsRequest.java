/*
 * Holds a timeout in ms and a cacheable flag; the constructor arguments are not stored.
 */
package unnamed;

/** A network-location request made while no network fix is known. */
public final class LbsRequest {
    public int timeoutMs;
    public boolean cacheable;

    public LbsRequest(int kind, int priority) {
    }
}
