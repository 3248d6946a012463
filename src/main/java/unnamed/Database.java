/*
 * A thin layer over one SQLiteDatabase: counts, updates and inserts take ValuesBuilder or record
 * objects and turn them into ContentValues.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The collection store's SQLite operations. Failures surface as android.database.SQLException.
 */
public final class Database {
    public final SQLiteDatabase db;

    public Database(SQLiteDatabase db) {
        this.db = db;
    }

    public long countRows(String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    public int update(String table, ValuesBuilder values, String where, String[] whereArgs) {
        // Returns the number of rows changed; a null where clause updates every row.
        return db.update(table, values.values, where, whereArgs);
    }

    /** Row ID of the new row, -1 on failure. */
    public long insert(String table, ValuesBuilder values) {
        return db.insert(table, null, values.values);
    }

    /** Inserts every row (JsonRecords or RecordSizes) in one transaction. */
    public void insertAll(String table, List rows) {
        db.beginTransaction();
        try {
            for (Object row : rows) {
                // Each row converts itself; any row that is not a RecordSize is cast to
                // JsonRecord.
                ContentValues values = row instanceof RecordSize ? ((RecordSize) row).toValues() : ((JsonRecord) row).toValues();
                // A failing row throws here and skips setTransactionSuccessful, so endTransaction
                // rolls back every row in the batch.
                db.insertOrThrow(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
