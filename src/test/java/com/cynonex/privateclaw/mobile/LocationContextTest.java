/*
 * Tests the readContext, contextStatus and consent channel methods. Location comes from a
 * last-known gps fix set on the shadow LocationManager plus the CityGeocoder shadow, and calendar
 * rows come from a registered content provider. readContext answers over other threads, so reads
 * wait with awaitReply. The tests cover a denied permission, cached versus fresh fixes with the 45
 * s timeout, the 40-event calendar cap, and the amap path with its fallback.
 */
package com.cynonex.privateclaw.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * CityGeocoder replaces Geocoder in every test here. Its static city carries over from one test to
 * the next unless fix() sets it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationContextTest.CityGeocoder.class)
public class LocationContextTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sets the last known gps fix (minutes old) and the city the geocoder finds. */
    static void fix(android.content.Context context, int minutesOld, String city) {
        // Only coarse location is granted, and the tests expect that to be enough for a city.
        shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location("gps");
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        // The fix's age is set relative to now: 5 minutes old counts as a usable cached fix, and
        // 40 minutes old is too old.
        location.setTime(System.currentTimeMillis() - minutesOld * 60_000L);
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation("gps", location);
        CityGeocoder.city = city;
    }

    /** The device's geocoder: every place lies in the city the test set (none when null). */
    @Implements(Geocoder.class)
    public static final class CityGeocoder {
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            // A null city yields no addresses, which the amap test below sees reported as
            // amap_city_unavailable and city_unavailable.
            return city == null ? Collections.emptyList() : Collections.singletonList(address);
        }

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            // The listener form answers at once with the same list, so both geocoder APIs see the
            // same city.
            listener.onGeocode(getFromLocation(latitude, longitude, max));
        }
    }

    /** Calls readContext and runs the main looper until the answer comes over the reader's threads. */
    private Map<?, ?> read(Map<String, Object> arguments) throws InterruptedException {
        return (Map<?, ?>) Dart.call(activity, "native", "readContext", arguments).awaitReply().value;
    }

    private static Map<String, Object> flags(boolean location, boolean calendar, boolean fresh) {
        Map<String, Object> map = new java.util.HashMap<>();
        map.put("location", location);
        map.put("calendar", calendar);
        map.put("fresh", fresh);
        return map;
    }

    @Test
    public void statusAndConsent() {
        // Before any consent or api key, location is off and amap is neither configured nor asked.
        Map<?, ?> status = (Map<?, ?>) Dart.call(activity, "native", "contextStatus", null).value;
        assertEquals(false, status.get("location"));
        assertEquals(false, status.get("amapConfigured"));
        assertEquals(false, status.get("amapAsked"));
        Dart.call(activity, "native", "setLocationConsent", Collections.singletonMap("accepted", true));
        status = (Map<?, ?>) Dart.call(activity, "native", "contextStatus", null).value;
        assertEquals(true, status.get("amapConsent"));
        assertEquals(true, status.get("amapAsked"));

        Dart.call(activity, "native", "enableLocation", null);
        // enableLocation requests permission with request code 302, the same code MainActivityTest
        // sees for notifications.
        assertEquals(302, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void readsCityFromCachedFixOrWaitsOnceForAFreshOne() throws Exception {
        Map<?, ?> denied = read(flags(true, false, false));
        // Without a granted location permission, the reply marks location as not allowed and has
        // no city.
        assertEquals(false, denied.get("locationAllowed"));
        assertNull(denied.get("city"));

        fix(activity, 5, "杭州市");
        Map<?, ?> cached = read(flags(true, false, false));
        assertEquals("杭州市", cached.get("city"));
        // The cached fix gives the city. With no amap key in the app meta-data, the provider
        // status is amap_key_missing.
        assertEquals("amap_key_missing", cached.get("locationProviderStatus"));

        // A 40-minute fix is too old: a fresh one is asked for and the 45 s timeout answers.
        fix(activity, 40, "杭州市");
        Dart reply = Dart.call(activity, "native", "readContext", flags(true, false, true));
        // A fresh read registers an update listener and waits for a fix.
        assertFalse(shadowOf(activity.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        reply.awaitReply();
        assertEquals("no_fix", ((Map<?, ?>) reply.value).get("locationStatus"));
        // When the timeout answers with no_fix, the update listener is removed.
        assertEquals(0, shadowOf(activity.getSystemService(LocationManager.class)).getLocationUpdateListeners().size());

        // A fresh fix answers at once; the requests end and the timeout delivers nothing more.
        reply = Dart.call(activity, "native", "readContext", flags(true, false, true));
        Location fresh = new Location("gps");
        fresh.setTime(System.currentTimeMillis());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fresh);
        reply.awaitReply();
        assertEquals("杭州市", ((Map<?, ?>) reply.value).get("city"));
        assertEquals(0, shadowOf(activity.getSystemService(LocationManager.class)).getLocationUpdateListeners().size());
        // done is reset so that any second reply after the timeout would show up.
        reply.done = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No second reply: the fresh fix ended the wait, so the timeout delivers nothing.
        assertFalse(reply.done);
    }

    /** Calendar instances: 45 rows, of which the reader keeps 40. */
    public static final class Calendar extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < 45; i++) {
                // The values fill the reader's projection in order, and the second column becomes
                // the title. The reader keeps only the first 40 of these 45 rows, in cursor order.
                cursor.addRow(new Object[] {i, "会议" + i, 1000L + i, 2000L + i, 0});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void includesTheNextEventsUpToForty() throws Exception {
        // Registered under the com.android.calendar authority so the reader's calendar query lands
        // here.
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Map<?, ?> context = read(flags(false, true, false));
        List<?> events = (List<?>) context.get("calendar");
        assertEquals(40, events.size());
        assertEquals("会议0", ((Map<?, ?>) events.get(0)).get("title"));
    }

    @Test
    public void amapPathAnswersAndFallsBackOnFailure() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("com.amap.api.v2.apikey", "test-key");
        // An api key in the app meta-data, together with the consent below, turns on the amap
        // path.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        Dart.call(activity, "native", "setLocationConsent", Collections.singletonMap("accepted", true));
        fix(activity, 1, "杭州市");
        Map<?, ?> amap = read(flags(true, false, true));
        // With key, consent and a geocoded city, the reply names amap as its provider.
        assertEquals("amap", amap.get("locationProvider"));
        assertEquals("杭州市", amap.get("city"));

        fix(activity, 1, null);
        Map<?, ?> fallback = read(flags(true, false, true));
        assertEquals("amap_city_unavailable", fallback.get("locationProviderStatus"));
        assertEquals("city_unavailable", fallback.get("locationStatus"));
        // When amap finds no city, the reply falls back: both statuses say the city is
        // unavailable, and no locationProvider key is set.
        assertFalse(fallback.containsKey("locationProvider"));
    }
}
