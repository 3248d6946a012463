/*
 * Tests the push plugin and ClawPushReceiver under Robolectric. Dart-side calls go straight into
 * the plugin's "jpush" method-call handler, and push-service events are injected through
 * PushService.deliver. After each, the main looper is idled so posted work runs before the
 * asserts. Replies to Dart's calls collect in Answer, while calls the native side makes toward
 * Dart are read back from messenger.dartCalls. setUp registers the plugin on a new messenger for
 * every test, so recorded calls and pending callbacks always start empty.
 */
package com.cynonex.privateclaw.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationCustomButton;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.api.VoipDataMessage;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ReportServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.CallbackSink;
import unnamed.ChannelMessenger;
import unnamed.MethodCall;
import unnamed.PluginChannel;

/** The JPush plugin and ClawPushReceiver, driven as Dart and the push service drive them. */
@RunWith(RobolectricTestRunner.class)
public class ClawPushReceiverTest {
    private Application app;
    private ChannelMessenger messenger;
    /**
     * Kept so a test can check that pendingCallbacks, where calls wait for their sequenced push
     * result, is empty once every call has been answered.
     */
    private PluginChannel plugin;

    /** Records the one answer of a channel call. */
    static final class Answer implements CallbackSink {
        /**
         * Every reply is appended in arrival order, so a size of 1 proves the call was answered
         * exactly once. Errors and notImplemented become strings so they land in the same list.
         */
        final List<Object> got = new ArrayList<>();

        public void success(Object result) { got.add(result); }

        public void error(String code, String message, Object details) { got.add("error " + code); }

        public void notImplemented() { got.add("notImplemented"); }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        messenger = new ChannelMessenger();
        // call() looks the handler up under "jpush", so the plugin must be registered on this
        // messenger before any call is made.
        plugin = PluginChannel.register(app, messenger);
    }

    private Answer call(String method, Map<String, Object> args) {
        Answer answer = new Answer();
        ((PluginChannel) messenger.handlerFor("jpush")).onMethodCall(new MethodCall(method, args), answer);
        // The plugin may post its answer instead of replying inline, so without idling the looper
        // got could still be empty when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private void deliver(String event, Serializable data) {
        PushService.deliver(app, event, data, 0);
        // Idled for the same reason as in call(): the receiver's forwarding to Dart may be posted
        // to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> dartMethods() {
        List<String> methods = new ArrayList<>();
        for (Object[] call : messenger.dartCalls) {
            // Each dartCalls entry is an array whose second element is the MethodCall sent toward
            // Dart. Only its method name is kept, so tests can compare the order of events.
            methods.add(((MethodCall) call[1]).method);
        }
        return methods;
    }

    private Object dartArg(int i, String key) {
        return ((MethodCall) messenger.dartCalls.get(i)[1]).argument(key);
    }

    @Test
    public void aliasAndTagCallsAreAnsweredBySequence() {
        Map<String, Object> alias = new HashMap<>();
        alias.put("alias", "u1");
        Answer aliasAnswer = call("setAlias", alias);
        assertEquals(1, aliasAnswer.got.size());
        // The answer arrives through the callback stored for this call's sequence, and the map it
        // carries echoes the alias that was set.
        assertEquals("u1", ((Map<?, ?>) aliasAnswer.got.get(0)).get("alias"));

        Map<String, Object> tags = new HashMap<>();
        tags.put("tags", Arrays.asList("a", "b"));
        Map<?, ?> tagResult = (Map<?, ?>) call("addTags", tags).got.get(0);
        assertEquals(2, ((List<?>) tagResult.get("tags")).size());
        // addTags is the second sequenced call on this plugin, so its result carries sequence 2
        // after setAlias took 1.
        assertEquals(2, tagResult.get("sequence"));

        Map<String, Object> check = new HashMap<>();
        check.put("tag", "b");
        assertEquals(true, ((Map<?, ?>) call("validTag", check).got.get(0)).get("isBind"));
        // After three answered calls nothing stays pending, which shows each callback is removed
        // once its sequence is answered.
        assertTrue(plugin.pendingCallbacks.isEmpty());
    }

    @Test
    public void resultWithoutPendingCallerIsLoggedAndDropped() {
        JPushMessage stray = new JPushMessage();
        // Sequence 99 was never handed out, so no pending callback can match it.
        stray.sequence = 99;
        deliver("onAliasOperatorResult", stray);
        deliver("onTagOperatorResult", stray);
        long logged = ShadowLog.getLogsForTag("JPushPlugin").stream()
                .filter(l -> l.msg.contains("callback is null")).count();
        // The alias path and the tag path each log "callback is null" once under the JPushPlugin
        // tag, and neither sends anything on to Dart.
        assertEquals(2, logged);
        assertTrue(messenger.dartCalls.isEmpty());
    }

    @Test
    public void setupReportsRegistrationConnectionAndNotificationSetting() {
        // With notifications switched off, the authorization report must carry isEnabled false.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        call("setup", null);
        // The settings check is sent at once; the other two are posted on the plugin's handler.
        assertEquals(Arrays.asList("onReceiveNotificationAuthorization", "onReceiveRegistrationId", "onConnected"),
                dartMethods());
        assertEquals(false, dartArg(0, "isEnabled"));
        // Index 1 is the registration report; its id must equal what the push library returns for
        // this application.
        assertEquals(JPushInterface.getRegistrationID(app), dartArg(1, "registrationId"));
    }

    @Test
    public void pushesReachDartWithTheirData() {
        NotificationMessage note = new NotificationMessage();
        note.msgId = "m1";
        note.notificationTitle = "T";
        note.notificationExtras = "{\"k\":\"v\"}";
        for (String event : new String[] {"onNotifyMessageArrived", "onNotifyMessageUnShow", "onInAppMessageShow",
                "onInAppMessageClick"}) {
            deliver(event, note);
        }
        CustomMessage custom = new CustomMessage();
        custom.message = "hello";
        deliver("onMessage", custom);
        CmdMessage cmd = new CmdMessage();
        cmd.cmd = 2008;
        deliver("onCommandResult", cmd);
        VoipDataMessage voip = new VoipDataMessage();
        voip.content = "ring";
        deliver("onVoipMessage", voip);
        NotificationCustomButton button = new NotificationCustomButton();
        button.name = "ok";
        deliver("onNotifyButtonClick", button);
        // Each event makes exactly one Dart call, in delivery order. Arrived notifications, custom
        // messages and voip messages are renamed to their onReceive forms, and the rest keep their
        // event names.
        assertEquals(Arrays.asList("onReceiveNotification", "onNotifyMessageUnShow", "onInAppMessageShow",
                "onInAppMessageClick", "onReceiveMessage", "onCommandResult", "onReceiveVoipMessage",
                "onNotifyButtonClick"), dartMethods());
        assertEquals("T", dartArg(0, "title"));
        // The extras arrive as a JSON string on the message and reach Dart parsed into a map.
        assertEquals("v", ((Map<?, ?>) dartArg(3, "extras")).get("k"));
        assertEquals("hello", dartArg(4, "message"));
        assertEquals(2008, dartArg(5, "cmd"));
        assertEquals("ring", dartArg(6, "content"));
        assertEquals("ok", dartArg(7, "name"));
    }

    @Test
    public void tappedNotificationOpensMainActivityWithItsIds() {
        NotificationMessage note = new NotificationMessage();
        note.notificationExtras = "{\"conversationId\":\"c1\",\"messageId\":\"m1\"}";
        deliver("onNotifyMessageOpened", note);
        // Opening a notification reports onOpenNotification to Dart and also starts MainActivity.
        assertEquals("onOpenNotification", dartMethods().get(0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // The conversationId and messageId from the extras JSON travel in the start intent, and
        // the launched activity hands them to Dart through pendingPushEvent.
        Map<?, ?> event = (Map<?, ?>) Dart.call(activity, "native", "pendingPushEvent", null).value;
        assertEquals("c1", event.get("conversationId"));
        assertEquals("m1", event.get("messageId"));

        note.notificationExtras = "not json";
        deliver("onNotifyMessageOpened", note);
        // Extras that are not JSON still start the activity, but it carries no pushConversationId.
        assertNull(shadowOf(app).getNextStartedActivity().getStringExtra("pushConversationId"));
    }

    @Test
    public void launchWithJMessageExtraReportsTheOpen() throws Exception {
        ReportServer server = new ReportServer();
        // Points the push library's open reports at the local test server. The property is cleared
        // in finally so later tests do not report to a stopped server.
        System.setProperty(JPushInterface.REPORT_SERVER_PROPERTY, server.url());
        try {
            Intent launch = new Intent(app, MainActivity.class)
                    .putExtra("JMessageExtra", "{\"msg_id\":\"123\",\"rom_type\":2,\"n_extras\":{\"conversationId\":\"c9\"}}");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            // On launch, the activity takes the conversationId from the n_extras object inside the
            // JMessageExtra JSON.
            assertEquals("c9", activity.pushConversationId);
            // The report is sent from another thread, so the test waits up to 10 s on the server's
            // queue. A null result fails the assert below.
            String report = server.received.poll(10, TimeUnit.SECONDS);
            // The received line starts with the opened-report path and repeats msg_id and rom_type
            // from the launch extra.
            assertTrue(report, report.startsWith("/report/opened ") && report.contains("\"msg_id\":\"123\"")
                    && report.contains("\"rom_type\":2"));
        } finally {
            System.clearProperty(JPushInterface.REPORT_SERVER_PROPERTY);
            server.stop();
        }
    }
}
