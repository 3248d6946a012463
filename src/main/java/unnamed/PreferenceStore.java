/*
 * Holds the delegate store as an untyped Object and has no methods of its own.
 */
package unnamed;

/** A preferences wrapper that reads and writes through its delegate store. */
public final class PreferenceStore {
    public Object delegate;
}
