/*
 * Lets several puts share one lazily made Editor, which apply commits and drops. Reads always go
 * to the preferences themselves, so a put is not seen by getInt or getLong until apply runs.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * SharedPreferences with one pending editor: puts are collected and written by {@link #apply()}.
 */
public final class PrefsWrapper {
    /**
     * Must be set before any get or put; it is public and never checked for null.
     */
    public SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SharedPreferences.Editor editor() {
        // The first put after construction or after apply creates the editor, and later puts reuse
        // it.
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    /** Value first, key second. */
    public void putInt(int value, String key) {
        editor().putInt(key, value);
    }

    public void putLong(String key, long value) {
        editor().putLong(key, value);
    }

    /** 0 when absent. */
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
            // Clearing the editor makes the next put start a fresh one; apply with nothing pending
            // does nothing.
            editor = null;
        }
    }
}
