/*
 * A single comparator whose kind picks both the record type and the field compared. Each kind
 * casts its arguments, so passing the wrong type throws ClassCastException. Kind 0 sorts integers
 * in ascending order, and kind 13 and any unlisted kind sort cell ids in ascending order. Every
 * other kind sorts in descending order.
 */
package unnamed;

import java.util.Comparator;

public final class MultiComparator implements Comparator {
    /**
     * Fixed at construction. It selects the switch case used by every compare call.
     */
    public final int kind;

    public MultiComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        int compare;
        // Apart from kind 0 and the cell-id kinds, each case compares right to left, so larger
        // timestamps, levels, rssi and ranks come first.
        switch (kind) {
            case 0:
                return Integer.compare(((Integer) left).intValue(), ((Integer) right).intValue());
            case 1:
                // Newer systemTickTime sorts first; kind 10 does the same.
                return Long.compare(((BluetoothDeviceInfo) right).systemTickTime, ((BluetoothDeviceInfo) left).systemTickTime);
            case 2:
                return Integer.compare(((WifiScan) right).rssi, ((WifiScan) left).rssi);
            case 3:
                CellRecord first = (CellRecord) left;
                CellRecord second = (CellRecord) right;
                // Newer timestamp first. For example, timestamps 5 and 9 put the record with 9
                // ahead.
                compare = Long.compare(second.timestamp, first.timestamp);
                if (compare == 0) {
                    // 99 marks an unknown signal strength and sorts last
                    int strength = second.signalStrength;
                    // Both sides are mapped the same way. For example, strengths 99 and -80 become
                    // -999 and -80, so the record with -80 comes first.
                    compare = Integer.compare(strength == 99 ? -999 : strength, first.signalStrength == 99 ? -999 : first.signalStrength);
                }
                if (compare != 0) {
                    return compare;
                }
                // The last tie-break is CellScorer's score, with the higher score first.
                return Integer.compare(CellScorer.score(second), CellScorer.score(first));
            case 4:
                return Integer.compare(((BluetoothDeviceInfo) right).rssi, ((BluetoothDeviceInfo) left).rssi);
            case 5:
                return Long.compare(((WifiScan) right).timestamp, ((WifiScan) left).timestamp);
            case 6:
                return Integer.compare(((WifiScan) right).rssi, ((WifiScan) left).rssi);
            case 7:
                // Higher rank first.
                return Integer.compare(((RankedEntry) right).rank, ((RankedEntry) left).rank);
            case 8:
                return Integer.compare(((WifiScan) right).rssi, ((WifiScan) left).rssi);
            case 9:
                return Integer.compare(((BluetoothDeviceInfo) right).rssi, ((BluetoothDeviceInfo) left).rssi);
            case 10:
                return Long.compare(((BluetoothDeviceInfo) right).systemTickTime, ((BluetoothDeviceInfo) left).systemTickTime);
            case 11:
                return Integer.compare(((WifiScan) right).rssi, ((WifiScan) left).rssi);
            case 12:
                // Subtraction gives the same descending order as kind 11 as long as the difference
                // fits in an int.
                return ((WifiScan) right).rssi - ((WifiScan) left).rssi;
            case 13:
                return Long.compare(((CellRecord) left).getCellId(), ((CellRecord) right).getCellId());
            // Reached for kind 14 and for any other value, including negatives.
            default:
                return Long.compare(((CellRecord) left).getCellId(), ((CellRecord) right).getCellId());
        }
    }
}
