package unnamed;

import cn.jpush.android.api.JPushMessage;

import java.util.HashMap;

/**
 * Answers a Dart alias call (kind 1) or tag-check call (kind 0) with the push service's result, on
 * the main thread, and drops the call from the plugin's pending ones.
 */
public final class OperatorResultEvent implements Runnable {
    public final JPushMessage message;
    public final CallbackSink callback;
    public final int sequence;
    public final int kind;

    public OperatorResultEvent(JPushMessage message, CallbackSink callback, int sequence, int kind) {
        this.message = message;
        this.callback = callback;
        this.sequence = sequence;
        this.kind = kind;
    }

    @Override
    public void run() {
        PluginHolder.plugin.pendingCallbacks.remove(sequence);
        if (message.errorCode != 0) {
            callback.error(Integer.toString(message.errorCode), "operation failed", sequence);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (kind == 1) {
            map.put("alias", message.alias != null ? message.alias : "");
        } else {
            map.put("tag", message.checkTag);
            map.put("isBind", message.tagCheckStateResult);
        }
        callback.success(map);
    }
}
