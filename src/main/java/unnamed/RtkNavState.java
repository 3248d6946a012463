/*
 * Two mutable fields: the loaded file path and the int setup result.
 */
package unnamed;

/** The ephemeris file loaded into RTK navigation and the native setup result (1 = loaded). */
public final class RtkNavState {
    public String filePath;
    public int rtkNavResult;
}
