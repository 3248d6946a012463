/*
 * Turns one record and its size into ContentValues with the columns size, category and data.
 */
package unnamed;

import android.content.ContentValues;

/**
 * One row of a byte-record batch: the record and its accounted size.
 */
public final class RecordSize {
    public long size;
    public ByteRecord record;

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("size", size);
        // record must be set, because a null record throws NullPointerException here.
        values.put("category", record.category);
        values.put("data", record.data);
        return values;
    }
}
