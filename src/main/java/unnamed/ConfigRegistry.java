/*
 * A shared, synchronized Vector of raw entries that any class can reach.
 */
package unnamed;

import java.util.Vector;

/** The SDK's registered configuration entries. */
public final class ConfigRegistry {
    public static final Vector entries = new Vector();
}
