/*
 * Carries one deferred action picked by an int mode, so a single Runnable type can be posted for
 * several unrelated jobs. run casts target to the type its mode needs, so the mode and object
 * given to the constructor must match; a mismatch throws ClassCastException only when run
 * executes. The push modes copy the message fields into a HashMap and send it as a named event
 * through PluginHolder.plugin.
 */
package unnamed;

import com.cynonex.privateclaw.mobile.AssistantLocationService;

import java.util.HashMap;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationCustomButton;
import cn.jpush.android.api.VoipDataMessage;

/**
 * A runnable whose {@code mode} picks the action; {@code target} is the value it acts on. Mode 2
 * runs the location service's context read. Mode 12 runs a ModelInitTask. Modes 4-7 forward a push
 * message to Dart through the JPush plugin's channel. Mode 28 resets a NetworkCallbackAdapter's
 * traffic counter.
 */
public final class DelayedAction implements Runnable {
    public final int mode;
    public final Object target;

    public DelayedAction(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        // Modes not listed fall to default and do nothing.
        switch (mode) {
            case 2:
                AssistantLocationService.startIfEnabled((AssistantLocationService) target);
                return;
            case 4: {
                VoipDataMessage voip = (VoipDataMessage) target;
                HashMap<String, Object> map = new HashMap<>();
                map.put("messageId", voip.messageId);
                map.put("content", voip.content);
                map.put("platform", voip.platform);
                PluginHolder.plugin.sendEvent(map, null, "onReceiveVoipMessage");
                return;
            }
            case 5: {
                NotificationCustomButton button = (NotificationCustomButton) target;
                HashMap<String, Object> map = new HashMap<>();
                map.put("msgId", button.msgId);
                map.put("name", button.name);
                map.put("action", button.action);
                map.put("extra", button.extra);
                PluginHolder.plugin.sendEvent(map, null, "onNotifyButtonClick");
                return;
            }
            case 6: {
                CustomMessage message = (CustomMessage) target;
                HashMap<String, Object> map = new HashMap<>();
                map.put("messageId", message.messageId);
                map.put("title", message.title);
                map.put("message", message.message);
                // The extra field arrives as JSON text and is turned into a map first, so the Dart
                // side receives a nested map rather than a string.
                map.put("extras", PluginChannel.jsonToMap(message.extra));
                PluginHolder.plugin.sendEvent(map, null, "onReceiveMessage");
                return;
            }
            case 7: {
                CmdMessage cmd = (CmdMessage) target;
                HashMap<String, Object> map = new HashMap<>();
                map.put("cmd", cmd.cmd);
                map.put("errorCode", cmd.errorCode);
                map.put("msg", cmd.msg);
                PluginHolder.plugin.sendEvent(map, null, "onCommandResult");
                return;
            }
            case 12:
                ((ModelInitTask) target).run();
                return;
            case 28: {
                // The network traffic counted by a NetworkCallbackAdapter is dropped 11 minutes after it was counted.
                NetworkRequestHelper helper = (NetworkRequestHelper) ((NetworkCallbackAdapter) target).target;
                // With no stats object there is nothing to reset, and the info value is left as it
                // was.
                if (helper.stats != null) {
                    ((TrafficCounter) helper.stats.data).total = 0;
                    // Keeps the stored info value in step with the counter just zeroed.
                    NetworkRequestHelper.putValue(helper, "info", "0");
                }
                return;
            }
            default:
                return;
        }
    }
}
