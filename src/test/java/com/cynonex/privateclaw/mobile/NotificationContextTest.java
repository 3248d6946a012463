/*
 * Checks that notifications reaching AssistantNotificationListener are kept only while listener
 * access is granted and a scope is bound, and that the activity's "native" channel reads them back
 * per scope. Posts go straight to onNotificationPosted, while every read goes through Dart.call on
 * the activity, so what the listener records must be visible to the activity. Access is toggled
 * through the shadow NotificationManager, and turning it off must also wipe the stored items.
 */
package com.cynonex.privateclaw.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationContextTest {
    private MainActivity activity;
    private AssistantNotificationListener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        listener = Robolectric.buildService(AssistantNotificationListener.class).create().get();
        // Access is on for every test; accessOffDropsTheCache turns it off itself.
        access(true);
    }

    private void access(boolean granted) {
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationListenerAccessGranted(
                new ComponentName(activity, AssistantNotificationListener.class), granted);
    }

    private void post(String app, String title, String text) {
        Notification notification = new Notification.Builder(activity, "c")
                .setContentTitle(title).setContentText(text).build();
        // Package app, id 7, uid 1000 and post time 1234 ms; the post time comes back as the
        // item's "at".
        listener.onNotificationPosted(new StatusBarNotification(app, app, 7, null, 1000, 0, 0, notification,
                Process.myUserHandle(), 1234L));
    }

    private Object call(String method, Object argument) {
        return Dart.call(activity, "native", method, argument).value;
    }

    @Test
    public void recordsForTheBoundScopeWhileAccessIsOn() {
        // Posted before any scope is bound, so it is not kept.
        post("com.chat", "张三", "未绑定时不记录");
        call("bindNotificationContext", "s1");
        post("com.chat", "张三", "明天见");
        List<?> items = (List<?>) call("notificationContextRecent", "s1");
        assertEquals(1, items.size());
        Map<?, ?> item = (Map<?, ?>) items.get(0);
        assertEquals("com.chat", item.get("app"));
        assertEquals("张三", item.get("title"));
        assertEquals("明天见", item.get("text"));
        assertEquals(1234L, item.get("at"));
        // Items are returned only for the scope they were recorded under.
        assertTrue(((List<?>) call("notificationContextRecent", "s2")).isEmpty());
        Map<?, ?> status = (Map<?, ?>) call("notificationContextStatus", null);
        assertEquals(true, status.get("enabled"));
        assertEquals("s1", status.get("scope"));

        // The same scope keeps the items, another scope in clear leaves them.
        call("bindNotificationContext", "s1");
        call("clearNotificationContext", "s2");
        assertEquals(1, ((List<?>) call("notificationContextRecent", "s1")).size());
        // Clearing with null empties the items whatever the scope.
        call("clearNotificationContext", null);
        assertTrue(((List<?>) call("notificationContextRecent", "s1")).isEmpty());

        // A new scope starts empty.
        call("bindNotificationContext", "s1");
        post("com.mail", "账单", "本月账单");
        // Switching to s2 shows nothing, even though s1 has just recorded an item.
        call("bindNotificationContext", "s2");
        assertTrue(((List<?>) call("notificationContextRecent", "s2")).isEmpty());
    }

    @Test
    public void accessOffDropsTheCache() {
        call("bindNotificationContext", "s1");
        post("com.chat", "张三", "明天见");
        // Revoking access drops the items in memory and the "items" key in the preferences.
        access(false);
        assertTrue(((List<?>) call("notificationContextRecent", "s1")).isEmpty());
        assertFalse(activity.getSharedPreferences("assistant-notification-context", 0).contains("items"));
        assertEquals(false, ((Map<?, ?>) call("notificationContextStatus", null)).get("enabled"));
        // Granting access again doesn't bring the dropped item back.
        access(true);
        assertTrue(((List<?>) call("notificationContextRecent", "s1")).isEmpty());
    }
}
