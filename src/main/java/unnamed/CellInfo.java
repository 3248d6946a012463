/*
 * Base fields of the GSM, CDMA and LTE snapshots. updateTime follows the wall clock, which can
 * jump, and elapsedTime follows the boot clock, so ages are comparable only through elapsedTime.
 */
package unnamed;

/** A cell snapshot: when it was updated (wall-clock ms, negative = unknown) and seen (elapsedRealtime ms). */
public class CellInfo {
    public long updateTime;
    public long elapsedTime;
    public boolean registered;
    /** Set for a cell whose identity could not be read. */
    public boolean invalid;
    /** Signal value for the cell's network type, stamped by the cell collector. */
    public int typeValue;
}
