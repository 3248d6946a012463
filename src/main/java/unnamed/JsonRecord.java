/*
 * Immutable pair of a JSON object and its time, turned into a database row by toValues.
 */
package unnamed;

import android.content.ContentValues;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * One collected record (a JSON object and its time) for a size tunnel.
 */
public final class JsonRecord {
    public final JSONObject json;
    public final long time;

    public JsonRecord(JSONObject json, long time) {
        this.json = json;
        this.time = time;
    }

    /** UTF-8 size of the JSON text. */
    public int sizeBytes() {
        // Counts UTF-8 bytes, not chars: a text of three CJK characters counts as nine.
        return json.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("time", time);
        // size is the UTF-8 length of the same text stored under value.
        values.put("size", sizeBytes());
        values.put("value", json.toString());
        return values;
    }
}
