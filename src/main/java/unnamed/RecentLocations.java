/*
 * Process-wide singleton holding the latest fix and a track list. Readers take lastLocation
 * without locking and copy from track while holding its monitor.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

/** The SDK's last fix and its recent track (oldest first). */
public final class RecentLocations {
    private static final RecentLocations INSTANCE = new RecentLocations();
    /**
     * volatile, so a fix stored on one thread is seen by readers on other threads.
     */
    public volatile AmapLocation lastLocation;
    /**
     * getTrackLocations reads it only while holding its monitor.
     */
    public final ArrayList<AmapLocation> track = new ArrayList<>();

    public static RecentLocations getInstance() {
        return INSTANCE;
    }

    public AmapLocation getLastLocation() {
        return lastLocation;
    }

    /** Up to count of the newest track fixes, newest first. */
    public ArrayList getTrackLocations(int count) {
        ArrayList<AmapLocation> out = new ArrayList<>();
        synchronized (track) {
            // Walks back from the end: with five fixes and count 2 it returns the fifth and then
            // the fourth. A count of 0 or less returns an empty list.
            for (int i = track.size() - 1; i >= 0 && out.size() < count; i--) {
                out.add(track.get(i));
            }
        }
        return out;
    }
}
