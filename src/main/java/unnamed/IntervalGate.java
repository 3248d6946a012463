/*
 * Gate that is ready once intervalMs milliseconds have passed since the last record. The last time
 * is kept in lastTime and also persisted as a string under prefKey in the "AMSKLG_CFG"
 * preferences, so it outlives this instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class IntervalGate extends Gate {
    public long lastTime;
    public final Context context;
    public final int intervalMs;
    public final String prefKey;

    public IntervalGate(Context context, int intervalMs, String prefKey, Gate next) {
        super(next);
        this.intervalMs = intervalMs;
        this.prefKey = prefKey;
        this.context = context;
    }

    @Override
    public final void record() {
        // Passes the record on to the next gate first, then stamps and persists this gate's own
        // time.
        if (next != null) {
            next.record();
        }
        this.lastTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = this.context.getSharedPreferences("AMSKLG_CFG", Context.MODE_PRIVATE).edit();
        editor.putString(this.prefKey, String.valueOf(this.lastTime));
        // apply writes asynchronously, and lastTime is already updated in memory.
        editor.apply();
    }

    @Override
    public final boolean isReady() {
        // A lastTime of 0 means not loaded yet. An absent or empty stored value keeps it at 0, so
        // a gate that was never recorded is ready at once (now - 0 ≥ intervalMs).
        if (this.lastTime == 0) {
            String stored = this.context.getSharedPreferences("AMSKLG_CFG", Context.MODE_PRIVATE).getString(this.prefKey, "");
            this.lastTime = !TextUtils.isEmpty(stored) ? Long.parseLong(stored) : 0;
        }
        return System.currentTimeMillis() - this.lastTime >= this.intervalMs;
    }
}
