/*
 * Plain fields of one LTE cell; signalStrength starts at 99, while every other int starts at 0.
 */
package unnamed;

/** An LTE cell with its signal values; packedSignal is sent when the new collection is off. */
public class LteCellInfo extends CellInfo {
    public String mcc;
    public String mnc;
    public int tac;
    public int ci;
    public int signalStrength = 99;
    public int pci;
    public int earfcn;
    public int rsrp;
    public int rsrq;
    public int rssnr;
    public int signalQuality;
    public int packedSignal;
}
