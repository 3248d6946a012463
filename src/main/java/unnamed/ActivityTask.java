/*
 * Returns one of the activity's values on demand, chosen by mode: a status map, the pending shares
 * serialized as JSON text, or a new NotificationSyncState or AssistantContextReader built over the
 * activity. An unknown mode yields null. Every execute call builds a new object, so nothing is
 * cached here.
 */
package unnamed;

import android.content.Context;

import com.cynonex.privateclaw.mobile.MainActivity;

/**
 * The activity's lambdas (Kotlin Function0), one per mode: 0 the notification-context status,
 * 1 the pending shares as JSON text, 2 the task-notification state and 3 the context reader
 * (the activity's lazy values).
 */
public final class ActivityTask implements ValueTask {
    public final MainActivity activity;
    public final int mode;

    public ActivityTask(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public Object execute() {
        switch (this.mode) {
            case 0:
                // The notification context's status: listener access and the bound scope.
                return MapUtil.mapOf(new KeyValuePair("enabled", NotificationAccess.isEnabled(this.activity)),
                        new KeyValuePair("scope", this.activity.getSharedPreferences("assistant-notification-context", Context.MODE_PRIVATE).getString("scope", null)));
            case 1:
                return this.activity.loadPendingShares().toString();
            case 2:
                // A new instance on each call; a caller that needs one shared instance must keep
                // the first.
                return new NotificationSyncState(this.activity);
            case 3:
                return new AssistantContextReader(this.activity);
            default:
                return null;
        }
    }
}
