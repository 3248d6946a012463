/*
 * Continues a context read once the location status is known, using the options captured at
 * construction: extras, properties, the calendar flag and the fresh flag. A known city with a time
 * hands the rest of the work to a LocationContextTask on the provider's executor. Otherwise the
 * status is written into the shared extras map and the last-location path runs on the calling
 * thread.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LocationStatusHandler implements StatusCallback {
    public final LinkedHashMap extras;
    public final AssistantContextReader provider;
    public final boolean includeCalendar;
    public final Map properties;
    public final CallbackSink listener;
    public final boolean fresh;

    public LocationStatusHandler(AssistantContextReader provider, CallbackSink listener, LinkedHashMap extras, Map properties, boolean includeCalendar, boolean fresh) {
        this.extras = extras;
        this.provider = provider;
        this.includeCalendar = includeCalendar;
        this.properties = properties;
        this.listener = listener;
        this.fresh = fresh;
    }

    /**
     * When both city and time are present, a LocationContextTask is queued on the provider's
     * executor. Otherwise status is recorded as the provider status and fetchLastLocation runs on
     * this thread. Always returns UnitValue.INSTANCE.
     */
    public final Object onLocationStatus(String city, Long observedAt, String status) {
        if (city != null && observedAt != null) {
            this.provider.executor.execute(new LocationContextTask(city, observedAt, this.extras, null, this.provider, this.includeCalendar, this.properties, this.listener));
        } else {
            // extras is written before fetchLastLocation receives the same map, so that call sees
            // this key.
            this.extras.put("locationProviderStatus", status);
            AssistantContextReader.fetchLastLocation(this.provider, this.listener, this.extras, this.properties, this.fresh, this.includeCalendar);
        }
        return UnitValue.INSTANCE;
    }
}
