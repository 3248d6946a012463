/*
 * Thin wrapper that writes typed values into a public ContentValues; putting a key again
 * overwrites the earlier value.
 */
package unnamed;

import android.content.ContentValues;

/**
 * Column values of one row.
 */
public final class ValuesBuilder {
    public final ContentValues values = new ContentValues();

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }
}
