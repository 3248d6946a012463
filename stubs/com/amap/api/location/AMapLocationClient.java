// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves. It answers
// from the platform: the freshest last-known fix of the LocationManager, reverse-geocoded to its
// city by the platform Geocoder, on a worker thread; the listener hears it on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/** One client of the location SDK. */
public class AMapLocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile AMapLocationListener listener;
    private volatile boolean started;

    /**
     * Never throws here, unlike the SDK, whose constructor throws when the privacy-consent calls
     * (updatePrivacyShow and updatePrivacyAgree) were not made first.
     */
    public AMapLocationClient(Context context) throws Exception {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Each call delivers at most one answer and then stays silent. The SDK instead keeps locating
     * by default and calls the listener again at the option's interval until stopLocation.
     */
    public void startLocation() {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AMapLocationListener current = listener;
                        if (started && current != null) {
                            current.onLocationChanged(location);
                        }
                    }
                });
            }
        }).start();
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return failure(12);
        }
        LocationManager manager = context.getSystemService(LocationManager.class);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException e) {
                // Providers this permission does not cover are skipped.
            }
        }
        long age = best == null ? -1 : System.currentTimeMillis() - best.getTime();
        if (age < 0 || age > (option.isOnceLocationLatest() ? 120_000L : 1_800_000L)) {
            return failure(13);
        }
        AMapLocation location = new AMapLocation(best);
        if (option.isNeedAddress()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setCity(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
                }
            } catch (Exception e) {
                location.setErrorCode(4);
            }
        }
        return location;
    }

    private static AMapLocation failure(int code) {
        AMapLocation location = new AMapLocation("amap");
        location.setErrorCode(code);
        return location;
    }
}
