/*
 * mode selects the behaviour and the type target must have: handleMessage acts only in mode 22,
 * run only in mode 23, and publish always treats target as a LocationRequestInfo. Each path casts
 * target without checking, so every mode must be paired with its matching target.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.Objects;

/**
 * One class for several roles, chosen by mode. Mode 6: the WebView plugin's Flutter asset manager host API,
 * whose target is the asset manager (a mode 0 BeaconFactory).
 */
public final class LocationPublisher implements Handler.Callback, Runnable {
    public final int mode;
    public final Object target;

    public LocationPublisher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Mode 22: messages of a CacheRecordQueue's executor. 1 appends the record, 2 stores the
     * pending records, 3 stores them on stop (a Worker-backed queue then drops its business), 4 is
     * the setup on the looper.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage deal with messages in other modes.
        if (mode != 22) {
            return false;
        }
        CacheRecordQueue queue = (CacheRecordQueue) target;
        switch (msg.what) {
            case 1:
                queue.appendRecord((JsonRecord) msg.obj);
                return true;
            case 2:
            case 3:
                // A Worker-backed queue has its stored records trimmed; any other queue has its
                // pending records written to the database. Message 3 differs only by dropping the
                // business afterwards, so later messages take the database path.
                if (queue.business instanceof Worker) {
                    queue.trimStorage();
                    if (msg.what == 3) {
                        queue.business = null;
                    }
                } else {
                    queue.flushToDb();
                }
                return true;
            case 4:
                // Throws NullPointerException when no business is set and ClassCastException when
                // it is not a Worker, so a wrong setup fails right here.
                Objects.requireNonNull((Worker) queue.business);
                return true;
            // Unknown codes return false and fall through to the Handler.
            default:
                return false;
        }
    }

    /** Publishes a location the GNSS algorithms made (code -1) to the target request. */
    public void publish(int code, AmapLocation location) {
        ((LocationRequestInfo) target).onLocation(location);
    }

    /** The offline publisher's settings store; null until it is set up. */
    public Object prefStore;
    /** Whether offline locating is switched on for the offline publisher. */
    public volatile boolean enabled;

    public boolean isEnabled() {
        // Reads the volatile flag, so a change made on another thread is seen at once.
        return enabled;
    }

    /**
     * Mode 23: the offline downloader's thread body: publishes a handler on this thread's looper,
     * wakes whoever waits on readyLock, then loops. Mode 21: the offline training thread, which
     * has no model to train here and ends.
     */
    @Override
    public void run() {
        if (mode == 23) {
            OfflineDownloader downloader = (OfflineDownloader) target;
            // prepare must run before the Handler is built on this thread's looper and before loop
            // starts.
            Looper.prepare();
            // The handler is set and notifyAll called under readyLock, so a thread waiting on that
            // lock finds the handler once it wakes.
            synchronized (downloader.readyLock) {
                downloader.handler = new Handler(Looper.myLooper());
                downloader.readyLock.notifyAll();
            }
            // loop blocks until the looper quits, so this thread keeps serving the handler's
            // messages until then.
            Looper.loop();
        }
    }
}
