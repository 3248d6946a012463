/*
 * Posted to the main thread, it finishes one pending Dart tag call. It turns the request JSON into
 * a map, then answers with an error carrying the push service's error code, or with success and
 * the returned tags added.
 */
package unnamed;

import cn.jpush.android.api.JPushMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Answers a Dart tag call with the push service's result, on the main thread, and drops the call
 * from the plugin's pending ones. The answer carries the sequence from the JSON.
 */
public final class TagOperatorEvent implements Runnable {
    public final JPushMessage message;
    public final CallbackSink callback;
    public final JSONObject json;
    public final int sequence;

    public TagOperatorEvent(JPushMessage message, CallbackSink callback, JSONObject json, int sequence) {
        this.message = message;
        this.callback = callback;
        this.json = json;
        this.sequence = sequence;
    }

    @Override
    public void run() {
        // The pending entry is removed before anything else, so it goes whether the call fails or
        // succeeds.
        PluginHolder.plugin.pendingCallbacks.remove(sequence);
        // Both answers carry the request's fields, including its sequence.
        HashMap<String, Object> map = PluginChannel.jsonToMap(json.toString());
        if (message.errorCode != 0) {
            // The code is sent as text. Example: errorCode 7 becomes "7", with the request map as
            // details.
            callback.error(Integer.toString(message.errorCode), "tag operation failed", map);
            return;
        }
        // A null tag set becomes an empty list, so Dart always gets a list of tags.
        map.put("tags", message.tags != null ? new ArrayList<>(message.tags) : new ArrayList<>());
        callback.success(map);
    }
}
