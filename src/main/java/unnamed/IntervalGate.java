package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Vector;

/**
 * Passes once intervalMs has elapsed since the last record() call; the time is kept in shared
 * preferences under prefKey, so the interval holds across process restarts.
 */
public final class IntervalGate extends Gate {
    public long lastTime;
    public final Context context;
    public final int intervalMs;
    public final String prefKey;

    public IntervalGate(Context context, int i, String pref, Gate next) {
        super(next);
        this.intervalMs = i;
        this.prefKey = pref;
        this.context = context;
    }

    @Override
    public final void record() {
        Gate next = this.next;
        if (next != null) {
            next.record();
        }
        // The chained gate records first; the time is then stored as a decimal string and written
        // asynchronously by apply().
        this.lastTime = System.currentTimeMillis();
        Vector vector = ConfigRegistry.entries;
        SharedPreferences.Editor edit = this.context.getSharedPreferences("AMSKLG_CFG", 0).edit();
        edit.putString(this.prefKey, String.valueOf(this.lastTime));
        edit.apply();
    }

    @Override
    public final boolean isReady() {
        // A lastTime of 0 means not loaded yet. With no stored value it stays 0, so the gate is
        // ready on the first check.
        if (this.lastTime == 0) {
            Vector vector = ConfigRegistry.entries;
            String string = this.context.getSharedPreferences("AMSKLG_CFG", 0).getString(this.prefKey, "");
            this.lastTime = !TextUtils.isEmpty(string) ? Long.parseLong(string) : 0;
        }
        return System.currentTimeMillis() - this.lastTime >= ((long) this.intervalMs);
    }
}
