/*
 * Three plain int slots, one per network type, that start at zero and have no locking.
 */
package unnamed;

/**
 * Latest signal value per network type, stamped on the registered cell by the cell collector.
 */
public final class CellListener {
    public int gsmValue;
    public int cdmaValue;
    public int lteValue;
}
