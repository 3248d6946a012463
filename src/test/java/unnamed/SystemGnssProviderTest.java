/*
 * Checks under Robolectric that SystemGnssProvider passes the shadow LocationManager's location
 * fixes, NMEA sentences, GNSS status and measurement events to the requests and listeners
 * registered with it, and that each removal stops delivery. setUp points the static
 * AppContextHolder at the test application and clears the shared looper, so callbacks queue on the
 * main looper and each test idles that looper before asserting. Fixes arrive as AmapLocation
 * objects and are recorded by the Request subclass. The GNSS callbacks append to the shared events
 * list, whose order and length show what was delivered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.GnssClock;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.location.support.bean.location.AmapLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemGnssProviderTest {
    private Application app;
    private ShadowLocationManager lm;
    private SystemGnssProvider provider;
    /**
     * Every GNSS listener in the second test appends here, so one list records both the order of
     * deliveries and their count.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Keeps each delivered fix and ignores the error and provider-state callbacks, which these
     * tests do not exercise.
     */
    static class Request extends LocationRequestInfo {
        final List<AmapLocation> fixes = new ArrayList<>();

        @Override
        public void onLocation(AmapLocation location) {
            fixes.add(location);
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These AppContextHolder fields are static and outlive a test, so each test sets them
        // again before the provider is built.
        AppContextHolder.context = app;
        AppContextHolder.clock = new Object();
        // Another test may have left the SDK's shared looper behind; callbacks go to the main looper.
        AppContextHolder.looperHolder = null;
        lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        provider = new SystemGnssProvider(null);
    }

    /**
     * Builds a fix with accuracy 5 and a "satellites" extra of 12; the first test expects both
     * values to come through the conversion to AmapLocation.
     */
    private static Location fix(String name, double lat, double lon) {
        Location l = new Location(name);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 12);
        l.setExtras(extras);
        return l;
    }

    @Test
    public void gpsAndPassiveUpdatesDeliverAmapLocations() {
        Request gps = new Request();
        gps.intervalMs = 1000;
        // Without fine-location permission the request is refused with false rather than throwing,
        // and it succeeds once the permission is granted.
        assertFalse("no permission", provider.requestGpsUpdates(gps, null));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(provider.requestGpsUpdates(gps, null));
        Request passive = new Request();
        assertTrue(provider.requestPassiveUpdates(passive, null));

        // The simulated fix only queues callbacks on the main looper; idle() runs them, so the
        // assertions after it see the delivery.
        lm.simulateLocation(fix("gps", 39.9, 116.4));
        shadowOf(Looper.getMainLooper()).idle();
        // For a "gps" fix at 39.9, 116.4 the test expects a to hold the provider name, f and g
        // those coordinates, and k the accuracy of 5. The int extra of 12 comes back from
        // b("satelliteCount") as a byte, and s stays 0.
        AmapLocation got = gps.fixes.get(0);
        assertEquals("gps", got.a);
        assertEquals(39.9, got.f, 1e-9);
        assertEquals(116.4, got.g, 1e-9);
        assertEquals(5f, got.k, 0f);
        assertEquals((byte) 12, got.b("satelliteCount"));
        assertEquals(0, got.s);
        // The same fix also reaches the passive request, since both requests are registered at
        // once.
        assertEquals(1, passive.fixes.size());

        assertTrue(provider.removeGpsUpdates(gps));
        assertTrue(provider.removePassiveUpdates(passive));
        lm.simulateLocation(fix("gps", 40.0, 116.5));
        shadowOf(Looper.getMainLooper()).idle();
        // A second fix after both removals leaves each list at one entry, so neither request is
        // still registered.
        assertEquals(1, gps.fixes.size());
        assertEquals(1, passive.fixes.size());
    }

    @Test
    public void gnssCallbacksRegisterAndUnregister() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The three listeners each append something different (the NMEA text, the satellite count,
        // the measurement count), so the order in events shows which one fired.
        NmeaListener nmea = (t, m) -> events.add(m);
        StatusCallbackListener status = s -> events.add(s.getSatelliteCount());
        MeasurementRequest measurements = e -> events.add(e.getMeasurements().size());
        assertTrue(provider.addNmeaListener(nmea, null));
        assertTrue(provider.registerStatusCallback(status, null));
        assertTrue(provider.registerMeasurements(measurements, null));
        // measuring turns true once a measurements callback is registered, and it stays true until
        // that callback is removed.
        assertTrue(provider.measuring);
        assertTrue(provider.registerNavCallback(m -> events.add(m), null));

        // A status with one GPS satellite gives a count of 1, and a measurements event with an
        // empty list gives a size of 0.
        GnssStatus gnssStatus = new GnssStatus.Builder().addSatellite(GnssStatus.CONSTELLATION_GPS, 3, 30f, 45f, 90f,
                true, true, true, false, 0f, false, 0f).build();
        GnssMeasurementsEvent event = new GnssMeasurementsEvent.Builder().setClock(new GnssClock())
                .setMeasurements(Collections.emptyList()).build();
        lm.simulateNmeaMessage("$GPGGA", 1L);
        lm.simulateGnssStatus(gnssStatus);
        lm.simulateGnssMeasurementsEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is exactly the NMEA text, 1 and 0. The nav callback adds nothing, because no
        // navigation message is simulated.
        assertEquals(List.of("$GPGGA", 1, 0), events);

        // stop() re-registers what was measuring
        provider.stop();
        assertTrue(provider.measuring);

        assertTrue(provider.removeNmeaListener(nmea));
        assertTrue(provider.unregisterStatusCallback(status));
        assertTrue(provider.unregisterMeasurements(measurements));
        assertTrue(provider.unregisterNavCallback(null));
        // measuring is false only after every registration above has been undone.
        assertFalse(provider.measuring);
        lm.simulateNmeaMessage("$GPRMC", 2L);
        lm.simulateGnssStatus(gnssStatus);
        lm.simulateGnssMeasurementsEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        // The second round of simulated events reaches no listener, so the list keeps its three
        // entries.
        assertEquals(3, events.size());
    }
}
