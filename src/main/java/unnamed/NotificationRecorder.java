package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Records posted notifications into the notification context while a scope is bound: the latest
 * 50, one per notification key.
 */
public final class NotificationRecorder {
    public static final NotificationRecorder INSTANCE = new NotificationRecorder();

    public void onNotificationPosted(NotificationListenerService listener, StatusBarNotification sbn) throws JSONException {
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null && text == null) {
            return;
        }
        JSONObject item = new JSONObject()
                .put("id", sbn.getKey())
                .put("app", sbn.getPackageName())
                .put("title", title == null ? "" : StringHelpers.takeChars(80, title.toString()))
                .put("text", text == null ? "" : StringHelpers.takeChars(300, text.toString()))
                .put("at", sbn.getPostTime());
        synchronized (NotificationAccess.INSTANCE) {
            SharedPreferences prefs = listener.getSharedPreferences("assistant-notification-context", Context.MODE_PRIVATE);
            if (prefs.getString("scope", null) == null) {
                return;
            }
            ArrayList<JSONObject> items = NotificationAccess.snapshot(listener);
            JSONArray kept = new JSONArray();
            for (int i = Math.max(0, items.size() - 49); i < items.size(); i++) {
                if (!items.get(i).getString("id").equals(sbn.getKey())) {
                    kept.put(items.get(i));
                }
            }
            kept.put(item);
            prefs.edit().putString("items", kept.toString()).commit();
        }
    }
}
