/*
 * Pairs a kind with an untyped payload. shrink assumes the payload is a SizeTunnel and deletes its
 * oldest rows, in ID order, until the deleted sizes cover the requested bytes.
 */
package unnamed;

import android.database.Cursor;

/**
 * A typed holder of the location core: kind says what payload is (21 a CountTunnel, 22 a collector
 * module, other storage kinds a SizeTunnel).
 */
public final class Worker {
    public final int kind;
    public Object payload;

    public Worker(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Frees at least excess bytes from the size tunnel's table, oldest rows first; true when that
     * much was freed. currentTotal is the table's present sum(size).
     */
    public boolean shrink(long currentTotal, long excess) {
        // Nothing to free counts as success.
        if (excess <= 0) {
            return true;
        }
        if (excess > currentTotal) {
            // Asking for more than the table holds fails without touching it.
            return false;
        }
        SizeTunnel tunnel = (SizeTunnel) payload;
        long freed = 0;
        long lastId = -1;
        Cursor cursor = tunnel.provider.query(tunnel.table, new String[]{"ID", "size"}, null, null, "ID ASC", null);
        try {
            // Sizes are summed in ID order until they reach excess; for example, sizes 40, 30 and
            // 50 with excess 60 stop after the second row, with freed at 70.
            while (cursor != null && cursor.moveToNext() && freed < excess) {
                lastId = cursor.getLong(0);
                freed += cursor.getLong(1);
            }
        } finally {
            Logger.closeCursor(cursor);
        }
        // No row was read, so there is nothing to delete.
        if (lastId < 0) {
            return false;
        }
        // One delete removes every row up to the last counted ID.
        tunnel.provider.delete(tunnel.table, "ID <= ?", new String[]{String.valueOf(lastId)});
        // If the rows ran out first, every row that was read is still deleted and the result is
        // false.
        return freed >= excess;
    }
}
