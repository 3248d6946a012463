// Stand-in for the AMap location SDK's location bean (com.amap.location.support.bean.location.AmapLocation),
// written from its callers in this tree: a fix with its provider, time, position, accuracies and an extras map.
package com.amap.location.support.bean.location;

import java.util.HashMap;
import java.util.Map;

/** One location fix with a keyed extras map. */
public class AmapLocation {

    /** Provider ("gps", "network", ...). */
    public String a;
    public int b;
    /** Source type (768/770 for device-reported sources, -999 unknown). */
    public int c;
    /** Fix time, ms since the epoch. */
    public long d;
    /** Elapsed realtime of the fix, ns. */
    public long e;
    /** Latitude, longitude, altitude. */
    public double f;
    public double g;
    public double h;
    /** Speed, bearing, accuracy, then vertical, speed and bearing accuracies. */
    public float i;
    public float j;
    public float k;
    public float l;
    public float m;
    public float n;
    /** 1 when the platform reported a mock fix. */
    public int s;
    /** Indoor/outdoor state and level. */
    public int t;
    public int u;
    /** Opaque data carried over from a network location. */
    public Object v;

    /** The extras, by key. */
    public final Map<String, Object> z = new HashMap<>();

    public AmapLocation(String provider, int b, int sourceType) {
        this.a = provider;
        this.b = b;
        this.c = sourceType;
    }

    /** True for a non-null fix whose coordinates lie on the globe and are not the (0,0) null fix. */
    public static boolean h(AmapLocation location) {
        if (location == null || Double.isNaN(location.f) || Double.isNaN(location.g)) {
            return false;
        }
        return Math.abs(location.f) <= 90.0 && Math.abs(location.g) <= 180.0 && (location.f != 0.0 || location.g != 0.0);
    }

    /** Puts an extra. */
    public void i(String key, Object value) {
        synchronized (this.z) {
            this.z.put(key, value);
        }
    }

    /** Reads an extra, or null. */
    public Object b(String key) {
        synchronized (this.z) {
            return this.z.get(key);
        }
    }

    /** Whether an extra is present. */
    public boolean g(String key) {
        synchronized (this.z) {
            return this.z.containsKey(key);
        }
    }

    /** An extra as a double, or defValue when absent or not a number. */
    public double c(String key, double defValue) {
        Object value = b(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? defValue : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** Great-circle distance in metres to another fix; a missing fix counts as infinitely far. */
    public double a(AmapLocation other) {
        if (other == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(other.f - this.f);
        double dLon = Math.toRadians(other.g - this.g);
        double x = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(this.f))
                * Math.cos(Math.toRadians(other.f)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(x), Math.sqrt(1 - x));
    }

    /** Reads a long extra, or def when it is missing or not a number. */
    public long e(String key, long def) {
        Object value = b(key);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }
}
