/*
 * Thin wrapper over JSONObject.wrap, which returns null for values it cannot convert.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Turns maps, collections and arrays into their JSON objects, so that toString gives JSON text.
 */
public final class JsonUtils {
    public static Object wrap(Object value) {
        return JSONObject.wrap(value);
    }
}
