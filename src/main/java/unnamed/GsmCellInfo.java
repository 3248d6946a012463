/*
 * Plain holder of one GSM cell's identity and radio values, filled field by field.
 */
package unnamed;

/** A GSM cell; fromNewApi is false for the serving cell read through the old API. */
public class GsmCellInfo extends CellInfo {
    public boolean fromNewApi;
    public String mcc;
    public String mnc;
    public int lac;
    public int cid;
    /**
     * Starts at 99 rather than 0 until a reading is stored.
     */
    public int signalStrength = 99;
    public int arfcn;
    public int bsic;
    public int timingAdvance;
}
