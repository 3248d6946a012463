/*
 * Pairs a snapshot array with its time; cache stays null until a snapshot is stored.
 */
package unnamed;

/** The last raw-measurement snapshot: cache[0] the satellite list, cache[1] its AmapGnssClock. */
public final class SatelliteCache {
    /** Elapsed realtime of the snapshot, ms. */
    public long cachedAt;
    public Object[] cache;
}
