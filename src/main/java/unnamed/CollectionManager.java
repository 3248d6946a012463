/*
 * A mutable holder for the collection flags and the current session, with no logic of its own.
 */
package unnamed;

/** Data collection state: whether it is enabled and paused, and its session. */
public final class CollectionManager {
    public boolean enabled;
    public boolean paused;
    public CollectionSession session;
}
