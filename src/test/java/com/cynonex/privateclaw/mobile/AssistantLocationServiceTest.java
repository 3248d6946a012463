/*
 * Robolectric tests of the assistant location feature against a local LocationReportServer.
 * Configuring through the activity's "native" channel stores or clears the session in the
 * "assistant-location" preferences and starts or stops AssistantLocationService. The running
 * service requests network and GPS updates, reports one reading with the token and the geocoded
 * city, and shows the city in its foreground notification; without the enabled flag or permission
 * it stops itself. The CityGeocoder shadow supplies the city, and the keystore provider is
 * installed in setUp before any token is stored.
 */
package com.cynonex.privateclaw.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;

import com.cynonex.privateclaw.server.LocationReportServer;

import devicekeystore.AndroidKeyStoreProvider;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import unnamed.LocationSupport;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationContextTest.CityGeocoder.class)
public class AssistantLocationServiceTest {
    private LocationReportServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        // Each test gets its own server, which tearDown stops.
        server = new LocationReportServer();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("assistant-location", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the configureLocation argument map; origin gets a trailing "//" so the stored value
     * shows that it is normalized back to server.origin().
     */
    private Map<String, Object> session(boolean enabled) {
        Map<String, Object> map = new HashMap<>();
        map.put("owner", "owner-1");
        map.put("origin", server.origin() + "//");
        map.put("token", "secret-token");
        map.put("enabled", enabled);
        return map;
    }

    @Test
    public void configureLocationStoresTheSessionAndStartsOrStopsTheService() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dart.call(activity, "native", "configureLocation", session(true));
        assertEquals(server.origin(), prefs.getString("origin", null));
        assertEquals("owner-1", prefs.getString("owner", null));
        // The token must not be stored in plain text, yet decryptToken must recover it.
        assertFalse(prefs.getString("token", "").contains("secret-token"));
        assertEquals("secret-token", LocationSupport.decryptToken(prefs.getString("token", null)));
        // Enabling the session starts the service.
        assertEquals(AssistantLocationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        Dart.call(activity, "native", "configureLocation", session(false));
        // Disabling clears every preference key, not only enabled.
        assertTrue(prefs.getAll().isEmpty());
        assertNotNull(shadowOf(activity).getNextStoppedService());
        // A missing value ends the session as well.
        Dart.call(activity, "native", "configureLocation", session(true));
        // The session was re-enabled on the line above, so the empty preferences below come from
        // the missing origin alone.
        Map<String, Object> noOrigin = session(true);
        noOrigin.remove("origin");
        Dart.call(activity, "native", "configureLocation", noOrigin);
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void serviceTracksAndReportsOneReadToTheServer() throws Exception {
        // Stores an enabled session directly, without going through the activity.
        LocationSupport.updateSession(RuntimeEnvironment.getApplication(), "owner-1", server.origin(), "secret-token", true);
        // Prepares a reading for the city 杭州市, which the report and the notification are later
        // checked against.
        LocationContextTest.fix(RuntimeEnvironment.getApplication(), 1, "杭州市");
        ServiceController<AssistantLocationService> controller = Robolectric.buildService(AssistantLocationService.class).create();
        AssistantLocationService service = controller.get();
        // An enabled session with permission gives START_STICKY, in contrast to START_NOT_STICKY
        // in the last test.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        // The service must post its foreground notification under id 206.
        assertEquals(206, shadowOf(service).getLastForegroundNotificationId());
        LocationManager manager = service.getSystemService(LocationManager.class);
        // Each of the listed providers the device has (network, gps) is requested.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners("network").size());
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners("gps").size());

        LocationReportServer.Report report = null;
        // Each round idles the main looper so that posted work runs, then waits briefly for a
        // report; the 500 rounds bound the total wait.
        for (int i = 0; i < 500 && report == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            report = server.awaitReport(10);
        }
        // If no report arrived, report is still null and the test fails here.
        assertEquals("secret-token", report.token);
        assertEquals("owner-1", report.body.getString("owner"));
        assertEquals("杭州市", report.body.getJSONObject("context").getString("city"));
        // The status may lag the report, so this waits up to 200 rounds of 10 ms sleeps for
        // lastStatus to become non-empty.
        for (int i = 0; i < 200 && service.lastStatus.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("当前城市：杭州市", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
        // A second start command reads nothing more.
        service.onStartCommand(new Intent(), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // A null result shows that no second report was sent.
        assertEquals(null, server.awaitReport(300));

        controller.destroy();
        // Destroying the service must remove all location listeners and shut down its worker.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        assertTrue(service.worker.isShutdown());
    }

    @Test
    public void stopsItselfWhenDisabledOrWithoutPermission() {
        AssistantLocationService service = Robolectric.buildService(AssistantLocationService.class).create().get();
        // With no stored session, the start is refused and the service stops itself.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Setting enabled alone, with no other setup, still gives START_NOT_STICKY and a
        // self-stop.
        prefs.edit().putBoolean("enabled", true).commit();
        AssistantLocationService second = Robolectric.buildService(AssistantLocationService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, second.onStartCommand(new Intent(), 0, 1));
        assertTrue(shadowOf(second).isStoppedBySelf());
    }
}
