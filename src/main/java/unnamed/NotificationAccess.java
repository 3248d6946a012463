package unnamed;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.cynonex.privateclaw.mobile.AssistantNotificationListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The notification context: listener access and the items recorded for the bound scope (kept in
 * the "assistant-notification-context" preferences). INSTANCE is the lock of every change.
 */
public final class NotificationAccess {
    public static final NotificationAccess INSTANCE = new NotificationAccess();

    public static boolean isEnabled(Context context) {
        return context.getSystemService(NotificationManager.class)
                .isNotificationListenerAccessGranted(new ComponentName(context, AssistantNotificationListener.class));
    }

    /** The recorded items {id, app, title, text, at}, oldest first. */
    public static ArrayList<JSONObject> snapshot(Context context) throws JSONException {
        JSONArray array = new JSONArray(context.getSharedPreferences("assistant-notification-context", Context.MODE_PRIVATE).getString("items", "[]"));
        ArrayList<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }
}
