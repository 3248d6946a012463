/*
 * Runs one job against the activity, chosen by mode. Only mode 7 does work; any other mode returns
 * at once.
 */
package unnamed;

import android.net.Uri;

import com.cynonex.privateclaw.mobile.MainActivity;

import java.util.List;

import org.json.JSONArray;

/**
 * The activity's background runnables, by mode. 7 copies shared content URIs into the outgoing
 * files and appends their {id, path, name} to the pending shares; a URI that cannot be copied is
 * skipped.
 */
public final class ActivityRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Object value;

    public ActivityRunnable(int mode, MainActivity activity, Object value) {
        this.mode = mode;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        if (this.mode == 7) {
            JSONArray pending = this.activity.loadPendingShares();
            // The length before copying lets the save be skipped when nothing was added, so a
            // batch where every copy failed leaves the stored list untouched.
            int before = pending.length();
            // The value must be a List of Uri. A non-Uri element throws inside the try and is
            // dropped like a failed copy.
            for (Object uri : (List) this.value) {
                try {
                    pending.put(this.activity.copyUriToOutgoing((Uri) uri));
                } catch (Exception ignored) {
                }
            }
            if (pending.length() > before) {
                try {
                    // A failed save is swallowed, and nothing is reported to the caller.
                    this.activity.savePendingShares(pending);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
