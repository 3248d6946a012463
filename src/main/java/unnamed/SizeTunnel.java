/*
 * Binds a table name, a tag and tunnel settings to a DbProvider, and creates the table in the
 * constructor so that it exists before any record is written. The settings JSON is kept as given,
 * without being read or checked.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A tunnel that stores records in its table (columns ID, time, size, value) within a size budget.
 */
public final class SizeTunnel {
    /** Tunnel settings (bufferSize, storePeriod, maxSizeInDB). */
    public static final class Config {
        public final JSONObject values;

        public Config(JSONObject values) {
            this.values = values;
        }
    }

    public final Config config;
    public final DbProvider provider;
    public final String table;
    public final String tag;

    public SizeTunnel(DbProvider provider, String table, JSONObject config, String tag) {
        this.provider = provider;
        this.table = table;
        // The JSON object is wrapped without being parsed, so missing or wrong keys go unnoticed
        // here.
        this.config = new Config(config);
        this.tag = tag;
        // IF NOT EXISTS makes building a second tunnel on the same table harmless. The table name
        // is put into the SQL as it stands, so it must be a valid identifier.
        provider.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, size INTEGER, value TEXT)");
    }
}
