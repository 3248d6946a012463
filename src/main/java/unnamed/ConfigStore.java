/*
 * Wraps one named SharedPreferences file. Writing takes two steps: put buffers pairs in memory,
 * and commit moves them into an editor and applies it. Reads go straight to the preferences, so a
 * value that was put but not committed stays invisible to getString and getBoolean. Every access
 * needs AppContextHolder.context: without it, reads give their defaults and commit leaves the
 * buffer untouched.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The SDK's persistent settings, kept in the app's shared preferences under a name. */
public class ConfigStore {
    public static final ConfigStore INSTANCE = new ConfigStore("amap_config");
    public final String name;

    public ConfigStore(String name) {
        this.name = name;
    }

    /**
     * Guarded by its own monitor. A later put of the same key replaces the earlier value before
     * commit.
     */
    private final HashMap<String, String> pending = new HashMap<>();

    /** Store kind 21 (primary), 23 (SDK settings) or 25 (secondary), kept as "amap_config_<kind>". */
    public ConfigStore(int kind) {
        // For example, kind 23 adds _23 to the common name prefix, giving each kind its own
        // preferences file.
        this("amap_config_" + kind);
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    /** Queues a value; commit() writes it. */
    public void put(String key, String value) {
        synchronized (pending) {
            pending.put(key, value);
        }
    }

    /** Writes the queued values (they stay queued without a context). */
    public void commit() {
        Context context = AppContextHolder.context;
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        synchronized (pending) {
            // Copying and clearing happen under one lock, so a concurrent put lands either in this
            // write or in the next one.
            for (Map.Entry<String, String> entry : pending.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            pending.clear();
        }
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /** The default without a context. */
    public boolean getBoolean(String key, boolean def) {
        Context context = AppContextHolder.context;
        return context == null ? def : context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    /** The default without a context. */
    public String getString(String key, String def) {
        Context context = AppContextHolder.context;
        return context == null ? def : context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, def);
    }

    /** The JSON object stored under the key; the default when absent, unreadable or without a context. */
    public JSONObject getJson(String key, JSONObject def) {
        // A null default here stands for an absent key, so parsing is only tried when a value is
        // stored.
        String text = getString(key, null);
        if (text == null) {
            return def;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return def;
        }
    }
}
