/*
 * Mutable state of one locating session, held in public fields: the locating flag and provider,
 * timing values, the latest and best fixes, the publisher, history and the fixes still pending.
 * Nothing here synchronizes access except the copy-on-write measurements list.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocatingState {
    /**
     * The GNSS measurement snapshots, latest last. Copy-on-write, so they can be iterated while
     * others add or remove them without ConcurrentModificationException.
     */
    public CopyOnWriteArrayList measurements;
    public boolean locating;
    public String provider;
    public long timeoutMillis;
    public long startTime;
    public long lastFixTime;
    public long firstFixTime;
    public AmapLocation lastLocation;
    public AmapLocation bestLocation;
    public LocationPublisher publisher;
    public List historyList;
    public int sampleCount;
    public double[] sampleWeights = new double[]{-0.75D, 30D};
    /**
     * A plain ArrayList, unlike measurements, so threads that share it must coordinate access
     * themselves.
     */
    public ArrayList pendingLocations = new ArrayList();
}
