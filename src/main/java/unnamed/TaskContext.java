/*
 * A single lookup method, so any keyed store can act as the context.
 */
package unnamed;

/** A coroutine context: its elements by key. */
public interface TaskContext {
    Object get(Object key);
}
