/*
 * Checks how the activity's "task_activity" channel turns Dart's task states into notifications.
 * Sync posts one notification per valid state, keyed by its turn id, reposts only changed ones,
 * cancels those dropped or belonging to an earlier owner, and answers whether notifications are
 * enabled. A swipe-away reaches TaskNotificationDismissed, which stores owner:turn so that task is
 * not posted again. It also checks the "native" agent notification, whose tap hands its
 * conversation id to Dart once.
 */
package com.cynonex.privateclaw.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskNotificationsTest {
    /**
     * Fresh random ids per test, since JUnit builds a new instance for each test method.
     */
    private final String owner = UUID.randomUUID().toString();
    private final String thread = UUID.randomUUID().toString();
    private final String turn1 = UUID.randomUUID().toString();
    private final String turn2 = UUID.randomUUID().toString();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NotificationManager manager;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        manager = activity.getSystemService(NotificationManager.class);
    }

    /**
     * Pairs key, value, key, value into an insertion-ordered map; an odd count would throw on
     * pairs[i + 1].
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private Map<String, Object> state(String turn, String status, String title) {
        return args("threadId", thread, "turnId", turn, "status", status, "title", title, "detail", "细节");
    }

    private Object sync(String owner, Object... states) {
        return Dart.call(activity, "task_activity", "sync", args("owner", owner, "states", Arrays.asList(states))).value;
    }

    private Notification posted(String turn) {
        // Looks up the id the task posts are expected under: the hash keeps its low 30 bits and
        // gets bit 30 set, so ids fall in 0x40000000..0x7fffffff; a hash of -1 gives 0x7fffffff.
        return shadowOf(manager).getNotification(turn.hashCode() & 0x3fffffff | 0x40000000);
    }

    @Test
    public void syncPostsValidStatesRepostsOnlyChangesAndCancelsDroppedOnes() {
        Map<String, Object> enabled = Collections.singletonMap("enabled", true);
        // The third state has no status or title, so only two notifications are posted.
        assertEquals(enabled, sync(owner, state(turn1, "running", "写周报"), state(turn2, "queued", "订机票"),
                args("threadId", "x", "turnId", "y")));
        assertEquals(2, shadowOf(manager).size());
        Notification first = posted(turn1);
        assertEquals("xiaoyun_task_activity", first.getChannelId());
        assertEquals("小云 · 正在跟进", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("写周报", first.extras.getString(Notification.EXTRA_TEXT));
        // The tap intent carries the thread and turn ids.
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(thread, tap.getStringExtra("liveTaskThreadId"));
        assertEquals(turn1, tap.getStringExtra("liveTaskTurnId"));
        // Swiping the notification away targets TaskNotificationDismissed with the owner:turn key.
        Intent hide = shadowOf(first.deleteIntent).getSavedIntent();
        assertEquals(TaskNotificationDismissed.class.getName(), hide.getComponent().getClassName());
        assertEquals(owner + ":" + turn1, hide.getStringExtra("taskKey"));

        // turn1 drops out, turn2 changes.
        assertEquals(enabled, sync(owner, state(turn2, "completed", "订机票")));
        assertNull(posted(turn1));
        assertEquals("小云 · 已办妥", posted(turn2).extras.getString(Notification.EXTRA_TITLE));
        // An unchanged state is not posted again.
        manager.cancel(turn2.hashCode() & 0x3fffffff | 0x40000000);
        sync(owner, state(turn2, "completed", "订机票"));
        assertEquals(0, shadowOf(manager).size());

        // A new owner clears the old one's notifications.
        sync(owner, state(turn1, "running", "写周报"));
        String other = UUID.randomUUID().toString();
        // Syncing for another owner cancels turn1, even though the new list doesn't mention it.
        sync(other, state(turn2, "running", "订酒店"));
        assertNull(posted(turn1));
        assertEquals("订酒店", posted(turn2).extras.getString(Notification.EXTRA_TEXT));
        // clear forgets what was posted, so the same state is posted again.
        manager.cancelAll();
        // Clear replies with a null value.
        assertNull(Dart.call(activity, "task_activity", "clear", null).value);
        sync(other, state(turn2, "running", "订酒店"));
        assertEquals(1, shadowOf(manager).size());

        // With notifications off, sync reports enabled false.
        shadowOf(manager).setNotificationsEnabled(false);
        assertEquals(Collections.singletonMap("enabled", false), sync(other, state(turn1, "running", "x")));
    }

    @Test
    public void dismissedTaskIsNotPostedAgain() throws Exception {
        // 200 earlier keys are stored first, to see what happens when one more is added.
        Set<String> old = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            old.add("o:" + i);
        }
        // commit writes synchronously, so the following sync reads these keys.
        activity.getSharedPreferences("task_activity", 0).edit().putStringSet("dismissedTasks", old).commit();
        sync(owner, state(turn1, "running", "写周报"));
        // The delete intent as the system sends it when the user swipes the notification away.
        posted(turn1).deleteIntent.send();
        // The broadcast is handled only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> dismissed = activity.getSharedPreferences("task_activity", 0).getStringSet("dismissedTasks", null);
        // Still 200 entries after owner:turn1 was added, so an older key was dropped to make room.
        assertEquals(200, dismissed.size());
        assertTrue(dismissed.contains(owner + ":" + turn1));

        manager.cancelAll();
        // A different status for a dismissed task is still not posted.
        sync(owner, state(turn1, "waiting_user", "写周报"));
        assertNull(posted(turn1));
    }

    @Test
    public void agentNotificationOpensItsConversation() throws Exception {
        String conversation = UUID.randomUUID().toString();
        assertNull(Dart.call(activity, "native", "notifyAgentTask",
                args("conversationId", conversation, "id", "a1", "title", "小云", "text", "任务完成")).value);
        // Agent notification ids only clear the hash's sign bit, unlike the task id range.
        Notification notification = shadowOf(manager).getNotification("a1".hashCode() & 0x7fffffff);
        assertEquals("任务完成", notification.extras.getString(Notification.EXTRA_TEXT));
        // Delivers the tap to the running activity as a new intent.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(conversation, Dart.call(activity, "native", "pendingTaskOpen", null).value);
        // The pending conversation is handed out once, then reads as null.
        assertNull(Dart.call(activity, "native", "pendingTaskOpen", null).value);

        // A conversationId that isn't a UUID, sent with no title or text, fails with code NATIVE.
        assertEquals("NATIVE", Dart.call(activity, "native", "notifyAgentTask",
                args("conversationId", "nope", "id", "a2")).code);
        Dart.call(activity, "native", "enableTaskNotifications", null);
        // Enabling task notifications requests POST_NOTIFICATIONS.
        assertEquals(Arrays.asList("android.permission.POST_NOTIFICATIONS"),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
