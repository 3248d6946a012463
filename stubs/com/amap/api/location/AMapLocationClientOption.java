// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves.
package com.amap.api.location;

/** Options of one location read. */
public class AMapLocationClientOption {
    private boolean onceLocationLatest;
    private boolean needAddress = true;

    /** Only a fix of the last two minutes is good enough. */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        this.onceLocationLatest = latest;
        return this;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    /** Reverse-geocode the fix to its address (city). */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /** The key set in code, or null: the app sets none (its key is in the manifest meta-data). */
    public static String getAPIKEY() {
        return null;
    }
}
