/*
 * Mutable record; latitude and longitude are integer degrees times 10^7, so 31.2304 degrees is
 * stored as 312304000.
 */
package unnamed;

/** A past location (degrees x 10^7, wall-clock ms) with the context it was seen in. */
public class HistoryLocation {
    public long time;
    public int latitudeE7;
    public int longitudeE7;
    public int accuracy;
    public int contextType;
    public String contextKey;
    public String contextValue;
}
