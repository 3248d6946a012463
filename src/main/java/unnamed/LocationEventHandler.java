package unnamed;

import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.Objects;

public final class LocationEventHandler extends BaseListener {
    public AmapLocation lastLocation;
    public long lastFixTime;

    @Override
    public final void handleEvent(Object payload, int code, int errorCode, int unused) {
        // Code 1 carries a location, 2 an error with errorCode as its code, and 3 and 4 provider
        // disabled and enabled. Other codes are ignored.
        if (code == 1) {
            if (payload == null) {
                return;
            }

            AmapLocation location = (AmapLocation) payload;
            LocationRequestInfo info = (LocationRequestInfo) this.target;
            // With the speed filter on, fixes whose s is positive are dropped.
            if (info.enableSpeedFilter && location.s > 0) {
                return;
            }

            // When both limits are this small, every fix is passed through and the last-fix state
            // is not updated.
            if (info.intervalMs <= 1000L && info.minDistance <= 1.0) {
                info.onLocation(location);
                return;
            }

            Objects.requireNonNull(AppContextHolder.clock);
            long now = SystemClock.elapsedRealtime();
            long timeDelta = now - this.lastFixTime;
            double distance = location.a(this.lastLocation);
            // Otherwise a fix passes when it moved more than minDistance or more than
            // intervalMs ms passed since the last delivered fix. For example, with 30
            // and 5000, a fix 10 away after 2000 ms is dropped, but the same fix after 6000 ms
            // passes.
            if (distance > info.minDistance || timeDelta > info.intervalMs) {
                Objects.requireNonNull(AppContextHolder.clock);
                // Only delivered fixes reset the reference, so dropped fixes do not push the time
                // window forward.
                this.lastFixTime = SystemClock.elapsedRealtime();
                this.lastLocation = location;
                info.onLocation(location);
            }

            return;
        }
        if (code == 2) {
            LocationRequestInfo info = (LocationRequestInfo) this.target;
            info.onError(errorCode, (String) payload);
            return;
        }
        if (code == 3) {
            LocationRequestInfo info = (LocationRequestInfo) this.target;
            info.onProviderDisabled((String) payload);
            return;
        }
        if (code == 4) {
            LocationRequestInfo info = (LocationRequestInfo) this.target;
            info.onProviderEnabled((String) payload);
            return;
        }
    }

    public LocationEventHandler(Object target, LooperHolder looper) {
        super(target, looper);
    }
}
