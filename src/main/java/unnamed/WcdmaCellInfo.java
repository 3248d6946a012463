/*
 * Mutable WCDMA cell fields; signalStrength starts at 99, while the other numbers default to zero.
 */
package unnamed;

/** A WCDMA cell. */
public class WcdmaCellInfo extends CellInfo {
    public String mcc;
    public String mnc;
    public int lac;
    public int cid;
    public int signalStrength = 99;
    public int psc;
    public int uarfcn;
}
