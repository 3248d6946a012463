/*
 * A mutable holder of one int, zero until the chosen source is stored.
 */
package unnamed;

/** The location source chosen from the app's permissions. */
public final class SourceConfig {
    public int source;
}
