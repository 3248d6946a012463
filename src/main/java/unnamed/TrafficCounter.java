/*
 * A plain mutable long counter with no synchronization of its own.
 */
package unnamed;

/**
 * Bytes moved by the location SDK's network requests.
 */
public final class TrafficCounter {
    public long total;
}
