package unnamed;

import android.location.GnssMeasurementsEvent;
import android.os.SystemClock;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;

/**
 * Raw-measurement listener of an IodDiscernProvider: once a fix is known, each snapshot runs the
 * IOD model on the measurements at that fix and stores the result with its time.
 */
public final class NavCallbackProxy implements MeasurementRequest {
    public final IodDiscernProvider owner;

    public NavCallbackProxy(IodDiscernProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onMeasurements(GnssMeasurementsEvent event) {
        GnssProviderImpl gnss = (GnssProviderImpl) AppContextHolder.providers.getGnssProvider();
        gnss.onMeasurements(event);
        AmapLocation at = this.owner.cachedLocation;
        if (at == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        int[] out = new int[]{-1, -1};
        Object[] cache = gnss.satelliteCache.cache;
        AppContextHolder.iodEngine.computeIodByRgm((List) cache[0], (AmapGnssClock) cache[1], now, at.f, at.g, at.h, out);
        this.owner.setIod(false, out[0], out[1], now);
    }
}
