package unnamed;

import android.os.Handler;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The offline data downloader: its looper thread publishes {@link #handler} and notifies
 * {@link #readyLock}; downloads run at the configured peak times plus a random delay.
 */
public final class OfflineDownloader {
    public ReentrantReadWriteLock rwLock;
    public Object readyLock;
    public TimerTask timerTask;
    public LocationSource source;
    public LocationPublisher publisher;
    /** {start hour, end hour} pairs. */
    public int[][] peakTimes;
    public int randomTime;
    public OfflineTask task;
    public volatile Handler handler;
}
