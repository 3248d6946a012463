/*
 * Sets up a count store: it wraps the settings JSON and makes sure its table exists on the
 * provider during construction, so later code can assume the table is there.
 */
package unnamed;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A tunnel that stores event counts per type in its table (columns ID, time, value, type), merging
 * counts into a recent row of the same type.
 */
public final class CountTunnel {
    /** Tunnel settings (bufferSize, storePeriod, maxSizeInDB, validityTimeInDB, timeGapOfAutoMerge). */
    public static final class Config {
        public final JSONObject json;

        public Config(JSONObject json) {
            this.json = json;
        }
    }

    public final Config config;
    public final DbProvider provider;
    public final String table;
    /** Counts per type not stored yet. */
    public final Map counts = new HashMap<Integer, Integer>();
    /** Rows up to this ID are never merged into. */
    public long lastId;

    public CountTunnel(DbProvider provider, String table, JSONObject config) {
        this.provider = provider;
        this.table = table;
        this.config = new Config(config);
        // IF NOT EXISTS makes building a tunnel over an existing table harmless. The table name is
        // joined into the SQL unquoted, so it has to be a plain identifier.
        provider.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, value INTEGER, type INTEGER)");
    }
}
