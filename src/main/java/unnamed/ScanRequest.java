package unnamed;

import java.util.List;

/**
 * A scan request: the scan kinds it wants (a mask), the least time between two deliveries, its
 * deadline (elapsedRealtime ms) and the last results delivered to it.
 */
public class ScanRequest {
    public int scanMask;
    public long minInterval;
    public long deadline = Long.MAX_VALUE;
    public int resultMask;
    public List results;

    public ScanRequest(int scanMask, long minInterval) {
        this.scanMask = scanMask;
        this.minInterval = minInterval;
    }

    public long getDeadline() {
        return deadline;
    }

    public int getScanMask() {
        return scanMask;
    }

    public long getMinInterval() {
        return minInterval;
    }

    public void onResult(int mask, List results) {
        this.resultMask = mask;
        this.results = results;
    }
}
