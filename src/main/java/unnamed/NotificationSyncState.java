package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.LinkedHashMap;

/**
 * The task notifications posted for one owner: notification id to the fingerprint last posted.
 */
public final class NotificationSyncState {
    public final LinkedHashMap<Integer, String> notifications = new LinkedHashMap<>();
    public final NotificationManager manager;
    public final Context context;
    public String owner = "";

    public NotificationSyncState(Context context) {
        this.context = context;
        this.manager = context.getSystemService(NotificationManager.class);
    }

    /** Cancels the tracked notifications and forgets them and the owner. */
    public void reset() {
        for (Integer id : notifications.keySet()) {
            manager.cancel(id);
        }
        notifications.clear();
        owner = "";
    }
}
