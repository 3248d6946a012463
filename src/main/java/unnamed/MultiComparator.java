package unnamed;

import java.util.Comparator;

/**
 * Comparator whose ordering is chosen by kind. Kind 13 and every unknown kind sort ascending by
 * cell id.
 */
public final class MultiComparator implements Comparator {
    public final int kind;

    public MultiComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object o, Object o2) {
        int compare;
        // Apart from kind 0 and the cell-id kinds, each case compares o2 to o, so larger
        // timestamps, levels, rssi and ranks come first.
        switch (kind) {
            case 0:
                compare = Integer.compare(((Integer) o).intValue(), ((Integer) o2).intValue());
                return compare;
            case 1:
                compare = Long.compare(((BluetoothDeviceInfo) o2).systemTickTime, ((BluetoothDeviceInfo) o).systemTickTime);
                return compare;
            case 2:
                compare = Integer.compare(((WifiScan) o2).rssi, ((WifiScan) o).rssi);
                return compare;
            case 3:
                CellRecord first = (CellRecord) o;
                CellRecord second = (CellRecord) o2;
                compare = Long.compare(second.timestamp, first.timestamp);
                // Ties on timestamp fall back to signal strength, then to CellScorer.score, both
                // descending.
                if (compare == 0) {
                    // 99 marks an unknown signal strength and sorts last
                    int i = second.signalStrength;
                    compare = Integer.compare(i == 99 ? -999 : i, first.signalStrength == 99 ? -999 : first.signalStrength);
                }
                if (compare != 0) {
                    return compare;
                }
                return Integer.compare(CellScorer.score(second), CellScorer.score(first));
            case 4:
                compare = Integer.compare(((BluetoothDeviceInfo) o2).rssi, ((BluetoothDeviceInfo) o).rssi);
                return compare;
            case 5:
                compare = Long.compare(((WifiScan) o2).timestamp, ((WifiScan) o).timestamp);
                return compare;
            case 6:
                compare = Integer.compare(((WifiScan) o2).rssi, ((WifiScan) o).rssi);
                return compare;
            case 7:
                compare = Integer.compare(((RankedEntry) o2).rank, ((RankedEntry) o).rank);
                return compare;
            case 8:
                compare = Integer.compare(((WifiScan) o2).rssi, ((WifiScan) o).rssi);
                return compare;
            case 9:
                compare = Integer.compare(((BluetoothDeviceInfo) o2).rssi, ((BluetoothDeviceInfo) o).rssi);
                return compare;
            case 10:
                compare = Long.compare(((BluetoothDeviceInfo) o2).systemTickTime, ((BluetoothDeviceInfo) o).systemTickTime);
                return compare;
            case 11:
                compare = Integer.compare(((WifiScan) o2).rssi, ((WifiScan) o).rssi);
                return compare;
            case 12:
                return ((WifiScan) o2).rssi - ((WifiScan) o).rssi;
            case 13:
                return Long.compare(((CellRecord) o).getCellId(), ((CellRecord) o2).getCellId());
            default:
                return Long.compare(((CellRecord) o).getCellId(), ((CellRecord) o2).getCellId());
        }
    }
}
