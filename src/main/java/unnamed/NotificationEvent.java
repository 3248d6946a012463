package unnamed;

import cn.jpush.android.api.NotificationMessage;

import java.util.HashMap;

/**
 * Sends a notification to Dart. kind: 0 arrived, 1 opened, 2 not shown, 3 in-app shown, 4 in-app
 * clicked.
 */
public final class NotificationEvent implements Runnable {
    private static final String[] METHODS = {
        "onReceiveNotification", "onOpenNotification", "onNotifyMessageUnShow", "onInAppMessageShow",
        "onInAppMessageClick"
    };

    public final NotificationMessage message;
    public final int kind;

    public NotificationEvent(NotificationMessage message, int kind) {
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("msgId", message.msgId);
        map.put("title", message.notificationTitle);
        map.put("alert", message.notificationContent);
        map.put("extras", PluginChannel.jsonToMap(message.notificationExtras));
        PluginHolder.plugin.sendEvent(map, null, METHODS[kind]);
    }
}
