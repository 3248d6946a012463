package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The channel of the location service's foreground notification and a builder on it.
 */
public final class NotificationFactory {
    private static final String CHANNEL = "xiaoyun_location";

    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL, "位置随行", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder newBuilder(Context context) {
        return new Notification.Builder(context, CHANNEL);
    }
}
