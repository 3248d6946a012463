/*
 * Fills a result map with location and optional calendar context, then posts that same map to the
 * owner's main handler through a CallbackRunnable. A supplied city and its timestamp are written
 * first. A fix at most 30 minutes old is then reverse-geocoded, and on success it overwrites that
 * city. When both requested and permitted, up to 40 visible calendar events from the next seven
 * days are added. Failures never stop the run; they become status keys in the map (locationStatus,
 * calendarStatus) that sit beside whatever data was written.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class LocationContextTask implements Runnable {
    public final String city;
    public final Long cityObservedAt;
    public final LinkedHashMap result;
    public final Location location;
    public final AssistantContextReader owner;
    public final boolean includeCalendar;
    public final Map permissions;
    public final CallbackSink callback;

    /**
     * Only stores references. The result map is not copied: run writes into this exact instance
     * and hands it to the callback.
     */
    public LocationContextTask(String city, Long cityObservedAt, LinkedHashMap result, Location location, AssistantContextReader owner, boolean includeCalendar, Map permissions, CallbackSink callback) {
        this.city = city;
        this.cityObservedAt = cityObservedAt;
        this.result = result;
        this.location = location;
        this.owner = owner;
        this.includeCalendar = includeCalendar;
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AssistantContextReader owner = this.owner;
        Context context = owner.context;
        // city and cityObservedAt are recorded only as a pair, and the provider label is a fixed
        // string.
        if (this.city != null && this.cityObservedAt != null) {
            this.result.put("city", this.city);
            this.result.put("locationObservedAt", this.cityObservedAt);
            this.result.put("locationProvider", "amap");
        }
        Location location = this.location;
        if (location != null) {
            long age = System.currentTimeMillis() - location.getTime();
            // The strict less-than on 1,800,001 accepts an age of exactly 1,800,000 ms (30
            // minutes) and rejects 1,800,001. A negative age, meaning the fix time is ahead of the
            // wall clock, is skipped.
            long maxAge = 1800001;
            // only reverse-geocode fixes that are at most 30 minutes old
            if (age >= 0 && age < maxAge) {
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.CHINA);
                    Address address;
                    // On API 33 and above, the listener form completes the future and this thread
                    // waits up to 8 seconds. A timeout throws, which the catch below records as
                    // city_unavailable. Older versions use the blocking call and ask for one
                    // result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        CompletableFuture future = new CompletableFuture();
                        GeocoderCompat.getFromLocation(geocoder, location.getLatitude(), location.getLongitude(), new GeocodeFutureListener(future));
                        address = (Address) future.get(8L, TimeUnit.SECONDS);
                    } else {
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            address = addresses.get(0);
                        } else {
                            address = null;
                        }
                    }
                    String locality;
                    // Falls back from locality to subAdminArea to adminArea, and the first
                    // non-null value wins. For example, an address with locality and subAdminArea
                    // both null yields its adminArea.
                    if (address == null || (locality = address.getLocality()) == null) {
                        if (address != null) {
                            locality = address.getSubAdminArea();
                        } else {
                            locality = null;
                        }
                        if (locality == null) {
                            locality = address != null ? address.getAdminArea() : null;
                        }
                    }
                    // A blank name counts as missing. On success, city is cut to 60 chars and its
                    // time becomes the fix time, replacing any supplied pair; a locationProvider
                    // entry written earlier is left in place.
                    if (locality == null || StringUtils.isBlank(locality)) {
                        this.result.put("locationStatus", "city_unavailable");
                    } else {
                        this.result.put("city", StringHelpers.takeChars(60, locality));
                        this.result.put("locationObservedAt", location.getTime());
                    }
                } catch (Exception e) {
                    // Any geocoder failure, including the timeout or an interrupted wait, keeps a
                    // previously supplied city and only adds the status.
                    this.result.put("locationStatus", "city_unavailable");
                }
            }
        }
        // no_fix is set only when there is neither a fix nor a supplied city. A stale fix with no
        // supplied city adds neither a city nor a status.
        if (location == null && this.city == null) {
            this.result.put("locationStatus", "no_fix");
        }
        // Runs only when includeCalendar is set and the permissions entry for calendar matches
        // Boolean.TRUE under Equality.areSame.
        if (this.includeCalendar && Equality.areSame(this.permissions.get("calendar"), Boolean.TRUE)) {
            try {
                long now = System.currentTimeMillis();
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                // events of the coming seven days
                ContentUris.appendId(builder, now);
                // 604,800,000 ms is 7 × 24 × 3600 × 1000. The Instances URI takes the window begin
                // and end as appended path segments.
                ContentUris.appendId(builder, 604800000 + now);
                ArrayList events = new ArrayList();
                // The column order fixes the indices 0 to 4 that are read in the loop.
                String[] projection = {"event_id", "title", "begin", "end", "allDay"};
                Uri uri = builder.build();
                // Sorting by begin ascending means the 40-entry cap keeps the earliest events.
                Cursor cursor = context.getContentResolver().query(uri, projection, "visible=1", null, "begin ASC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext() && events.size() < 40) {
                            String id = String.valueOf(cursor.getLong(0));
                            String title = cursor.getString(1);
                            if (title == null) {
                                // Untitled events get a fixed placeholder title instead of null.
                                title = "日程";
                            }
                            // The id is stored as a string, title is cut to 120 chars, start and
                            // end are millisecond values, and a non-zero allDay int becomes TRUE.
                            events.add(MapUtil.mapOf(new KeyValuePair[]{new KeyValuePair("id", id), new KeyValuePair("title", StringHelpers.takeChars(120, title)), new KeyValuePair("start", cursor.getLong(2)), new KeyValuePair("end", cursor.getLong(3)), new KeyValuePair("allDay", cursor.getInt(4) != 0 ? Boolean.TRUE : Boolean.FALSE)}));
                        }
                    } catch (Throwable t) {
                        // Closes the cursor with the pending throwable attached, then rethrows it;
                        // the normal path closes at the end of the loop.
                        InternalUtils.closeFinally(cursor, t);
                        throw t;
                    }
                    cursor.close();
                }
                // A null cursor still stores an empty list and a timestamp, not a status.
                this.result.put("calendar", events);
                this.result.put("calendarObservedAt", Long.valueOf(System.currentTimeMillis()));
            } catch (Exception e) {
                // Any Exception here, such as a SecurityException from the query, leaves no
                // calendar key.
                this.result.put("calendarStatus", "unavailable");
            }
        }
        // The callback runs on the main handler's thread with code 0.
        owner.mainHandler.post(new CallbackRunnable(0, this.callback, this.result));
    }
}
