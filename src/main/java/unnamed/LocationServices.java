/*
 * Static helpers around the SDK's app context. The service lookups read AppContextHolder.context
 * on every call, so they work only once that context is set. Alongside them sit a thread-safe set
 * of utility names, a file copy, a haversine distance and the query string shared by uploads.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The system services of the SDK's app context. */
public final class LocationServices {
    /** The app context's package manager (feature queries). */
    public static PackageManager packageManager() {
        return AppContextHolder.context.getPackageManager();
    }

    /** Names of the SDK's registered utilities. */
    public static final Set<String> registered = Collections.synchronizedSet(new HashSet<>());

    /** Registers a utility by name. */
    public static void register(String name) {
        registered.add(name);
    }

    /** The SDK's files directory, set when it starts. */
    public static String filesDir = "";

    /** The app context's location manager. */
    public static LocationManager locationManager() {
        return (LocationManager) AppContextHolder.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Copies the file at path into the directory dir under its own name; false when it cannot. */
    public static boolean copyFile(String path, String dir) {
        File source = new File(path);
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(dir, source.getName()))) {
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the file, and each pass writes only
            // the n bytes actually read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Great-circle distance in metres between two points given as longitude, latitude. */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        // Haversine term: two points on the equator one degree of longitude apart give h =
        // sin²(0.5°) ≈ 7.6e-5, sqrt ≈ 0.008727, so the result is 2·6371000·asin(0.008727) ≈ 111195
        // m.
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        // min(1.0, …) keeps rounding from pushing asin's argument past 1 for nearly opposite
        // points, which would give NaN.
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** The query parameters every upload carries: "&sdkversion=..&product=..&pkg=..", URL-encoded. */
    public static String commonParams() {
        // String.valueOf turns a null value into the text "null" instead of failing, and
        // Uri.encode escapes reserved characters.
        return "&sdkversion=" + Uri.encode(String.valueOf(SdkConfig.getSdkVersion()))
                + "&product=" + Uri.encode(String.valueOf(SdkConfig.product))
                + "&pkg=" + Uri.encode(String.valueOf(SdkConfig.getPackageName()));
    }
}
