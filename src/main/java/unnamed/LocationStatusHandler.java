package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LocationStatusHandler implements StatusCallback {
    public final LinkedHashMap extras;
    public final AssistantContextReader provider;
    public final boolean isNetwork;
    public final Map properties;
    public final CallbackSink listener;
    public final boolean enabled;

    public LocationStatusHandler(AssistantContextReader provider, CallbackSink listener, LinkedHashMap linkedHashMap, Map map, boolean isNetwork, boolean enabled) {
        this.extras = linkedHashMap;
        this.provider = provider;
        this.isNetwork = isNetwork;
        this.properties = map;
        this.listener = listener;
        this.enabled = enabled;
    }

    /**
     * When both status and time are present, a LocationContextTask is queued on the provider's
     * executor. Otherwise str2 is recorded as the provider status and fetchLastLocation runs on
     * this thread. Always returns UnitValue.INSTANCE.
     */
    public final Object onLocationStatus(String str, Long l, String str2) {
        if (str != null && l != null) {
            this.provider.executor.execute(new LocationContextTask(str, l, this.extras, null, this.provider, this.isNetwork, this.properties, this.listener));
        } else {
            this.extras.put("locationProviderStatus", str2);
            AssistantContextReader.fetchLastLocation(this.provider, this.listener, this.extras, this.properties, this.enabled, this.isNetwork);
        }
        return UnitValue.INSTANCE;
    }
}
