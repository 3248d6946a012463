/*
 * A plain mutable bag of client settings handed to the core. copy() gives a second instance, so
 * one side can reassign fields without changing the other.
 */
package unnamed;

/**
 * Options the location client hands to the core: device identity, keys, the client's data
 * callback and network adapter, and the core's start-up values.
 */
public final class ClientOptions {
    public final int kind;
    public String deviceId;
    public String imsi;
    public String macAddress;
    public String appKey;
    public String apiKey;
    public LocationSupport locationSupport;
    public NetworkCallbackAdapter callbackAdapter;
    public boolean enabled;
    /** Start-up values read by the core (InitThread). */
    public boolean extendedMode;
    public Object uuid;
    public Object tid;
    public Object oaid;
    public Object license;

    public ClientOptions(int kind) {
        this.kind = kind;
    }

    /** A field-by-field copy. */
    public ClientOptions copy() {
        // The copy is shallow: the callback objects and the Object-typed values are shared rather
        // than cloned, so changes made inside them show through both copies.
        ClientOptions copy = new ClientOptions(kind);
        copy.deviceId = deviceId;
        copy.imsi = imsi;
        copy.macAddress = macAddress;
        copy.appKey = appKey;
        copy.apiKey = apiKey;
        copy.locationSupport = locationSupport;
        copy.callbackAdapter = callbackAdapter;
        copy.enabled = enabled;
        copy.extendedMode = extendedMode;
        copy.uuid = uuid;
        copy.tid = tid;
        copy.oaid = oaid;
        copy.license = license;
        return copy;
    }
}
