/*
 * Owns one open Database for a file and can swap it for a fresh connection; the other methods pass
 * straight through to whichever connection is current.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * One SQLite file of the collection store (an in-memory database for a null file).
 */
public final class DbProvider {
    public final File file;
    public Database database;

    public DbProvider(File file) {
        this.file = file;
        reopen();
    }

    /** Closes and opens the database again. */
    public void reopen() {
        if (database != null) {
            // Closing first means each provider keeps only one connection open.
            database.db.close();
        }
        // A null file gives a memory-only database, so its contents are lost on every reopen.
        database = new Database(file == null ? SQLiteDatabase.create(null) : SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public void execSQL(String sql) {
        database.db.execSQL(sql);
    }

    public int delete(String table, String where, String[] whereArgs) {
        return database.db.delete(table, where, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        return database.db.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
    }
}
