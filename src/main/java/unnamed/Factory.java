/*
 * Holds the queue of in-flight requests as an untyped reference.
 */
package unnamed;

/** Makes network-location requests and keeps those in flight in queue (a {@link PendingQueue}). */
public final class Factory {
    public Object queue;
}
