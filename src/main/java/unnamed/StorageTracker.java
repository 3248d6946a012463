/*
 * Keeps byte records in the "base" table and running byte totals split by category. The
 * constructor creates the table and counts the totals from its rows. evict() deletes the oldest
 * rows and subtracts what it freed from the totals. reset() counts the totals again from scratch.
 */
package unnamed;

import android.database.Cursor;

/**
 * Keeps the "base" table of byte records (ID, size, category, data) and the bytes stored in it:
 * baseBytes for category 0, extraBytes for the others.
 */
public final class StorageTracker {
    public final Database db;
    public long baseBytes;
    public long extraBytes;

    public StorageTracker(Database db) {
        this.db = db;
        db.db.execSQL("CREATE TABLE IF NOT EXISTS base (ID INTEGER PRIMARY KEY AUTOINCREMENT, size INTEGER, category INTEGER, data BLOB)");
        // Counting the existing rows at construction makes the totals match data left by earlier
        // runs.
        reset();
    }

    /**
     * Deletes the oldest rows until bytes are freed: extra-category rows only, or any rows when
     * all is true. Returns the bytes freed.
     */
    public long evict(long bytes, boolean all) {
        long freed = 0;
        long freedBase = 0;
        // Ascending ID order visits the oldest rows first, since AUTOINCREMENT IDs only grow.
        Cursor cursor = db.db.query("base", new String[]{"ID", "size", "category"}, all ? null : "category != 0", null, null, null, "ID ASC");
        try {
            // The loop stops once freed reaches the target, so the last row can push it past the
            // target. Example: with bytes 100 and rows of 60 and 60, both rows go and 120 is
            // returned. If rows run out first, less than asked is returned.
            while (freed < bytes && cursor.moveToNext()) {
                db.db.delete("base", "ID = ?", new String[]{String.valueOf(cursor.getLong(0))});
                freed += cursor.getLong(1);
                if (cursor.getInt(2) == 0) {
                    freedBase += cursor.getLong(1);
                }
            }
        } finally {
            cursor.close();
        }
        // Each total loses only what its own category freed; when all is false, freedBase stays 0
        // and baseBytes is left as it was.
        baseBytes -= freedBase;
        extraBytes -= freed - freedBase;
        return freed;
    }

    /** Counts the stored bytes again from the table. */
    public void reset() {
        baseBytes = 0;
        extraBytes = 0;
        // An empty table yields no groups, so both totals stay 0. Every nonzero category is added
        // into extraBytes.
        Cursor cursor = db.db.rawQuery("SELECT category, sum(size) FROM base GROUP BY category", null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) == 0) {
                    baseBytes += cursor.getLong(1);
                } else {
                    extraBytes += cursor.getLong(1);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
