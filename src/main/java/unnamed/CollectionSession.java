/*
 * Links a collection session to the holder of its collector.
 */
package unnamed;

/** One collection session; holder keeps its collector (value), set once collection runs. */
public final class CollectionSession {
    public SessionHolder holder;

    /** Marks the session as current again. */
    public void refresh() {
    }
}
