package unnamed;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The offline locator: positions known for Wi-Fi access points (by MAC; latitude, longitude,
 * accuracy in metres), filled by its downloader, and the lookup of a scan against them.
 */
public final class OfflineManager {
    public MultiComparator comparator;
    public int state;
    public LocationSource source;
    public LocationPublisher publisher;
    public OfflineDownloader downloader;
    public Thread trainThread;
    public final Map<Long, double[]> points = new ConcurrentHashMap<>();

    /**
     * The mean position of the (at most three) strongest access points of the scan that have a
     * known position, with the largest of their accuracies; null when none is known.
     */
    public AmapLocationData locate(LocationResult request, int source, boolean simulated) {
        if (request == null || request.wifiList == null) {
            return null;
        }
        ArrayList scans = new ArrayList(request.wifiList);
        scans.sort(comparator);
        double lat = 0;
        double lon = 0;
        double accuracy = 0;
        int found = 0;
        for (Object o : scans) {
            double[] point = points.get(((WifiScan) o).mac);
            if (point != null) {
                lat += point[0];
                lon += point[1];
                accuracy = Math.max(accuracy, point[2]);
                if (++found == 3) {
                    break;
                }
            }
        }
        if (found == 0) {
            return null;
        }
        AmapLocationData location = new AmapLocationData();
        location.f = lat / found;
        location.g = lon / found;
        location.k = (float) accuracy;
        location.d = System.currentTimeMillis();
        location.cacheType = "file";
        return location;
    }

    /** Stops the downloader's looper and the training thread and drops the known positions. */
    public void close() {
        OfflineDownloader loader = downloader;
        if (loader != null && loader.handler != null) {
            loader.handler.getLooper().quit();
        }
        if (trainThread != null) {
            trainThread.interrupt();
        }
        points.clear();
    }
}
