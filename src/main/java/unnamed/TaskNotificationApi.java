/*
 * Builds two notification channels with fixed ids and the builders tied to them. Channels have to
 * be registered with NotificationManager before builders for their ids post anything. The progress
 * channel is low importance and is meant to be set to no badge and no sound.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Channels and builders (API 26 and later) of the task-progress and agent-task notifications.
 */
public final class TaskNotificationApi {
    public static final String TASK_CHANNEL = "xiaoyun_task_activity";
    public static final String AGENT_CHANNEL = "xiaoyun_agent_task";

    public static NotificationChannel createTaskChannel() {
        // Low importance shows the notification without sound or a heads-up display.
        return new NotificationChannel(TASK_CHANNEL, "任务进度", NotificationManager.IMPORTANCE_LOW);
    }

    /** Progress updates stay quiet and leave no badge. */
    public static void configureChannel(NotificationChannel channel) {
        // Must run before the channel is registered; after registration, the system ignores later
        // badge and sound changes from the app.
        channel.setShowBadge(false);
        channel.setSound(null, null);
    }

    public static Notification.Builder createTaskBuilder(Context context) {
        return new Notification.Builder(context, TASK_CHANNEL);
    }

    /** The notification is removed by the system after the given time unless updated. */
    public static Notification.Builder postWithTimeout(Notification.Builder builder, long timeoutMillis) {
        // Example: 60000 makes the system remove the notification after one minute unless it is
        // posted again.
        return builder.setTimeoutAfter(timeoutMillis);
    }

    public static NotificationChannel createAgentChannel() {
        // Default importance lets the completion notification make a sound.
        return new NotificationChannel(AGENT_CHANNEL, "任务完成", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, AGENT_CHANNEL);
    }
}
