/*
 * Extends the SDK location with the server's result type, scene codes, cache source, request id
 * and address fields. All are public and unset until assigned.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

/** A network location result; retype is the server's result type. */
public class AmapLocationData extends AmapLocation {
    public String retype;
    /** The server's scene type and subtype (type "3": subtype "2" or "4" for two indoor kinds). */
    public String sceneType;
    public String sceneSubType;

    /**
     * Passes the provider, the second value and the source type straight to the SDK base class.
     */
    public AmapLocationData(String provider, int b, int sourceType) {
        super(provider, b, sourceType);
    }

    /** Where the result came from: "new" from the server, "mem", "file" or "wifioff" caches. */
    public String cacheType;
    /** The id of the request that produced it. */
    public String sourceId;
    /** Address parts of the reverse-geocoded result. */
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNumber;
    public String address;
    public String poiName;
    public String aoiName;
    public String cityCode;
    public String adCode;
    public String road;
    /** The place description. */
    public String description;

    /** No provider set: a network result until a parser says otherwise. */
    public AmapLocationData() {
        super("network", 0, -999);
    }

    /** Whether this result is a usable fix. */
    public boolean isUsable() {
        // Delegates to the base class's static check, so the rule for a usable fix lives there,
        // not here.
        return AmapLocation.h(this);
    }
}
