/*
 * Parses reply text into an AmapLocationData; the instance field holds a result for callers that
 * keep one.
 */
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
        // Text that is not valid JSON throws JSONException to the caller instead of returning
        // null.
        JSONObject reply = new JSONObject(json);
        if (!reply.has("lat") || !reply.has("lon")) {
            return null;
        }
        AmapLocationData location = new AmapLocationData();
        location.f = reply.getDouble("lat");
        location.g = reply.getDouble("lon");
        // A missing radius gives 0, and the double is narrowed to float.
        location.k = (float) reply.optDouble("radius", 0);
        // The time is when the reply was parsed on this device, not a time from the reply.
        location.d = System.currentTimeMillis();
        location.cacheType = "new";
        // With a null fallback an absent key stays null rather than becoming "", while a key whose
        // value is JSON null gives the text "null".
        location.retype = reply.optString("retype", null);
        location.country = reply.optString("country", null);
        location.province = reply.optString("province", null);
        location.city = reply.optString("city", null);
        location.district = reply.optString("district", null);
        location.road = reply.optString("road", null);
        location.street = reply.optString("street", null);
        location.streetNumber = reply.optString("number", null);
        location.address = reply.optString("address", null);
        location.poiName = reply.optString("poiname", null);
        location.aoiName = reply.optString("aoiname", null);
        location.cityCode = reply.optString("citycode", null);
        location.adCode = reply.optString("adcode", null);
        location.description = reply.optString("desc", null);
        return location;
    }
}
