// Stands in for the JPush SDK's JPushInterface, which no registry serves. It keeps the device's
// registration id, alias and tags in its own preferences, answers each alias or tag operation
// through the app's receiver with the caller's sequence, and sends notification-open reports to
// the report server named by the system property REPORT_SERVER_PROPERTY.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.service.PushService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/** The push SDK's entry points. */
public final class JPushInterface {
    /** Names the report server's base URL (e.g. a local ReportServer). Unset: no reports are sent. */
    public static final String REPORT_SERVER_PROPERTY = "cn.jpush.android.report_server";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn.jpush.android.local", Context.MODE_PRIVATE);
    }

    /** Starts the service: registers the device once, then reports registration, connection and the notification setting. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String registrationId = prefs.getString("rid", null);
        // Unlike the real SDK, which gets its registration id from JPush's servers, this stub
        // makes a random 32-character id on the device and keeps it in preferences, so later inits
        // report the same id.
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("rid", registrationId).apply();
        }
        PushService.deliver(context, "onRegister", registrationId, 0);
        PushService.deliver(context, "onConnected", Boolean.TRUE, 0);
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        PushService.deliver(context, "onNotificationSettingsCheck", enabled, 0);
    }

    /** The registration id, or "" before the first init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("rid", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        JPushMessage message = new JPushMessage();
        message.sequence = sequence;
        message.alias = alias;
        // Here every alias and tag result is delivered at once with errorCode left at 0. The real
        // SDK answers after a server round trip and can report failures through errorCode.
        PushService.deliver(context, "onAliasOperatorResult", message, 0);
    }

    public static void deleteAlias(Context context, int sequence) {
        setAlias(context, sequence, null);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        updateTags(context, sequence, new HashSet<>(tags));
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.addAll(tags);
        updateTags(context, sequence, all);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.removeAll(tags);
        updateTags(context, sequence, all);
    }

    public static void cleanTags(Context context, int sequence) {
        updateTags(context, sequence, new HashSet<>());
    }

    public static void getAllTags(Context context, int sequence) {
        updateTags(context, sequence, tags(context));
    }

    /** Answers whether tag is bound to this device. */
    public static void checkTagBindState(Context context, int sequence, String tag) {
        JPushMessage message = new JPushMessage();
        message.sequence = sequence;
        message.checkTag = tag;
        message.tagCheckStateResult = tags(context).contains(tag);
        PushService.deliver(context, "onCheckTagOperatorResult", message, 0);
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(prefs(context).getStringSet("tags", new HashSet<>()));
    }

    private static void updateTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", tags).apply();
        JPushMessage message = new JPushMessage();
        message.sequence = sequence;
        message.tags = tags;
        PushService.deliver(context, "onTagOperatorResult", message, 0);
    }

    /** Reports that the user opened notification msgId (from a ROM channel romType) to the report server. */
    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        // This stub sends a report only when the system property is set, and posts it to that
        // server's /report/opened path; the real SDK reports to JPush's own servers.
        String server = System.getProperty(REPORT_SERVER_PROPERTY);
        if (server == null) {
            return;
        }
        String registrationId = getRegistrationID(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = new JSONObject().put("msg_id", msgId).put("rom_type", romType)
                            .put("registration_id", registrationId).toString().getBytes(StandardCharsets.UTF_8);
                    HttpURLConnection connection = (HttpURLConnection) new URL(server + "/report/opened").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ignored) {
                    // A failed report is dropped, as with no network.
                }
            }
        }, "jpush-report").start();
    }
}
