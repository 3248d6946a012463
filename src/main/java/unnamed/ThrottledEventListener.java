/*
 * Forwards scan results to the ScanRequest target only for event 1, only when every bit of
 * scanMask is also set in the request's mask, and at most once per the request's minimum interval.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

/**
 * 节流事件监听器
 */
public final class ThrottledEventListener extends BaseListener {
    /**
     * Starts at 0, so the first matching event always dispatches.
     */
    public long lastDispatchTime;

    public ThrottledEventListener(Object scanRequest, LooperHolder looperHolder) {
        super(scanRequest, looperHolder);
    }

    @Override
    public final void handleEvent(Object result, int event, int scanMask, int extra) {
        if (event == 1 && (((ScanRequest) target).getScanMask() & scanMask) == scanMask) {
            // Throws NullPointerException if clock is still null.
            Objects.requireNonNull(AppContextHolder.clock);
            long utcTime = System.currentTimeMillis();
            // Strict greater-than: with a minimum interval of 1000 and a last dispatch at 5000, an
            // event at 6000 is dropped and one at 6001 goes through. Non-List results reach
            // onResult as null.
            if (utcTime - lastDispatchTime > ((ScanRequest) target).getMinInterval()) {
                ((ScanRequest) target).onResult(scanMask, (result instanceof List) ? (List) result : null);
                lastDispatchTime = utcTime;
            }
        }
    }
}
