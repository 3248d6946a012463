/*
 * A marker entry; the client passed in is not stored.
 */
package unnamed;

/** A caching network client's entry in {@link TaskRegistry}. */
public final class Listener {
    public Listener(LocationRequestHandler client) {
    }
}
