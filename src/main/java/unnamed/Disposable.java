/*
 * A single release operation for whatever the implementer holds.
 */
package unnamed;

/** A handle that releases what it holds. */
public interface Disposable {
    void dispose();
}
