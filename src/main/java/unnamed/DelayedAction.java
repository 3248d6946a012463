package unnamed;

import java.util.HashMap;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationCustomButton;
import cn.jpush.android.api.VoipDataMessage;

/**
 * Merged lambda runnable: {@code mode} picks the action, {@code target} is its captured value.
 * Modes 4-7 forward a push message to Dart through the JPush plugin's channel.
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
        switch (mode) {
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
            default:
                return;
        }
    }
}
