/*
 * Creates a one-shot AMap client, posts a 20 s timeout on the given handler and starts the read.
 * Whichever comes first, the listener callback or the timeout, wins an AtomicBoolean. The winner
 * tears the client down and turns the result into a city with its time or a status string for
 * LocationStatusHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one AMap location read on the main thread and reports it once to the handler: the city
 * and its time, or a status code when the read fails or gets no answer within 20 s.
 */
public final class AmapLocateTask implements Runnable {
    public final Context context;
    public final Handler mainHandler;
    public final boolean fresh;
    public final LocationStatusHandler handler;

    public AmapLocateTask(Context context, Handler mainHandler, boolean fresh, LocationStatusHandler handler) {
        this.context = context;
        this.mainHandler = mainHandler;
        this.fresh = fresh;
        this.handler = handler;
    }

    @Override
    public void run() {
        AMapLocationClient client;
        try {
            client = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            // If the client cannot be constructed, only "amap_unavailable" is reported. Nothing
            // else is set up, so no timeout is posted.
            handler.onLocationStatus(null, null, "amap_unavailable");
            return;
        }
        // fresh asks for the latest once-location; address lookup is enabled because the city is
        // the value reported.
        client.setLocationOption(new AMapLocationClientOption().setOnceLocationLatest(fresh).setNeedAddress(true));
        // Shared by the timeout and the listener so that exactly one of them reports; the loser
        // returns early in finish.
        AtomicBoolean done = new AtomicBoolean(false);
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                finish(client, done, null);
            }
        };
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Removing the timeout first keeps it from running after a result has arrived.
                mainHandler.removeCallbacks(timeout);
                finish(client, done, location);
            }
        });
        // The timeout is posted before the read starts, so a client that never calls back still
        // produces one report.
        mainHandler.postDelayed(timeout, 20000L);
        client.startLocation();
    }

    private void finish(AMapLocationClient client, AtomicBoolean done, AMapLocation location) {
        if (!done.compareAndSet(false, true)) {
            return;
        }
        // The client is stopped and destroyed before the handler is called, so it is never reused
        // after its one result.
        client.stopLocation();
        client.onDestroy();
        if (location == null) {
            handler.onLocationStatus(null, null, "amap_timeout");
        } else if (location.getErrorCode() != 0) {
            // The code is appended as it stands; for example, error code 4 reports "amap_error_4".
            handler.onLocationStatus(null, null, "amap_error_" + location.getErrorCode());
        } else if (StringHelpers.isBlank(location.getCity())) {
            handler.onLocationStatus(null, null, "amap_city_unavailable");
        } else {
            handler.onLocationStatus(location.getCity(), location.getTime(), null);
        }
    }
}
