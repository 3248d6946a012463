/*
 * Plain cell fields; signalStrength defaults to 99 so that an unset value reads as unknown.
 */
package unnamed;

/** A cell as the cell ordering sees it: when it was seen, its signal (99 = unknown) and its id. */
public class CellRecord {
    public long timestamp;
    public int signalStrength = 99;
    public long cellId;
    public boolean registered;

    public long getCellId() {
        return cellId;
    }
}
