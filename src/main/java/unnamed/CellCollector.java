/*
 * Returns the device's list of cell records, cached for 20 seconds and refetched from
 * CellInfoSource when null or stale, and passes the list to DiskCacheEditor on every call. It then
 * walks to the first cell that is non-null, registered and not invalid, copies the matching
 * cellListener value for a GSM, CDMA or LTE cell into typeValue, and stops.
 */
package unnamed;

import android.os.SystemClock;

import java.util.List;
import java.util.Objects;

public final class CellCollector {
    public BeaconFactory cellCache;
    public CellListener cellListener;
    public List cellList;
    public boolean cellListValid;
    public long lastCellRefreshTime;
    public SignalMonitor signalMonitor;
    public SignalListener signalListener;
    public CollectorConfig config;

    public final List getCellList() {
        Objects.requireNonNull(AppContextHolder.clock);
        long now = SystemClock.elapsedRealtime();
        // Refetch only when the age is strictly over 20000 ms: last refresh 100000, now 120000
        // reuses the list; now 120001 refetches.
        if (this.cellList == null || now - this.lastCellRefreshTime > 20000) {
            Objects.requireNonNull((CellProviderHolder) AppContextHolder.providers.cellProvider());
            this.cellList = CellInfoSource.INSTANCE.getCellInfoList();
            this.lastCellRefreshTime = now;
            ((CellProviderHolder) AppContextHolder.providers.cellProvider()).markCellListFetched();
            Logger.info("cellcl", "col getCellList from this");
        }
        List list = this.cellList;
        DiskCacheEditor.getInstance().commitList(list);
        if (list != null) {
            for (Object item : list) {
                CellInfo cell = (CellInfo) item;
                if (cell != null && cell.registered && !cell.invalid) {
                    // Only the first registered cell gets the value for its network type
                    if (cell instanceof GsmCellInfo) {
                        cell.typeValue = this.cellListener.gsmValue;
                    } else if (cell instanceof CdmaCellInfo) {
                        cell.typeValue = this.cellListener.cdmaValue;
                    } else if (cell instanceof LteCellInfo) {
                        cell.typeValue = this.cellListener.lteValue;
                    }
                    // Returns at the first qualifying cell even if it is none of the three types,
                    // leaving its typeValue unchanged and later cells untouched.
                    return list;
                }
            }
        }
        return list;
    }
}
