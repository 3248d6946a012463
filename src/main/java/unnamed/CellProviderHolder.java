package unnamed;

import android.os.SystemClock;

/** The SDK's cell provider, as the providers registry hands it out; its state is in CellCache. */
public class CellProviderHolder {
    /** elapsedRealtime of the last cell list read by the cell collector, 0 before the first. */
    public long lastCellListFetch;

    public void markCellListFetched() {
        lastCellListFetch = SystemClock.elapsedRealtime();
    }
}
