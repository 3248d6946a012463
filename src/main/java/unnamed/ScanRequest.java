/*
 * Value object for one scan request with plain getters; onResult is empty here, so subclasses
 * override it to receive results.
 */
package unnamed;

import java.util.List;

/**
 * A scan request: the scan kinds it wants (a mask), the least time between two deliveries and its
 * deadline (elapsedRealtime ms); results are delivered to onResult.
 */
public class ScanRequest {
    public int scanMask;
    public long minInterval;
    /**
     * Long.MAX_VALUE until set, so by default a request never reaches its deadline.
     */
    public long deadline = Long.MAX_VALUE;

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

    /**
     * mask tells which scan kinds the delivered results belong to.
     */
    public void onResult(int mask, List results) {
    }
}
