package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A parsed network-location reply: the location, or null when the reply held none. */
public final class LocationParseResult {
    public AmapLocationData location;

    /**
     * Reads lat, lon, radius (m), retype and the address fields of a reply; null when lat or lon
     * is missing.
     */
    public static AmapLocationData parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        if (!o.has("lat") || !o.has("lon")) {
            return null;
        }
        AmapLocationData location = new AmapLocationData();
        location.f = o.getDouble("lat");
        location.g = o.getDouble("lon");
        location.k = (float) o.optDouble("radius", 0);
        location.d = System.currentTimeMillis();
        location.cacheType = "new";
        location.retype = o.optString("retype", null);
        location.country = o.optString("country", null);
        location.province = o.optString("province", null);
        location.city = o.optString("city", null);
        location.district = o.optString("district", null);
        location.road = o.optString("road", null);
        location.street = o.optString("street", null);
        location.streetNumber = o.optString("number", null);
        location.address = o.optString("address", null);
        location.poiName = o.optString("poiname", null);
        location.aoiName = o.optString("aoiname", null);
        location.cityCode = o.optString("citycode", null);
        location.adCode = o.optString("adcode", null);
        location.description = o.optString("desc", null);
        return location;
    }
}
