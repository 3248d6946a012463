/*
 * Forces buffered data out to its destination.
 */
package unnamed;

/** A provider that buffers data and can write it out at once. */
public interface Flushable {
    void flush();
}
