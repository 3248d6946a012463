package unnamed;

/** A 5G NR cell with its signal values. */
public class NrCellInfo extends CellInfo {
    public String mcc;
    public String mnc;
    public int tac;
    public long nci;
    public int signalStrength = 99;
    public int pci;
    public int nrarfcn;
    public int ssRsrp;
    public int ssRsrq;
    public int signalQuality;
}
