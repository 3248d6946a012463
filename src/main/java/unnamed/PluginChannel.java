/*
 * Bridges Dart calls on the "jpush" channel to JPushInterface and sends events back to Dart
 * through the same messenger. register builds the plugin, installs it as the channel's handler and
 * publishes it in PluginHolder, where event runnables such as RegistrationEvent read it.
 * onMethodCall answers setup and getRegistrationID at once. Alias and tag calls pass their
 * CallbackSink to pend, and the number pend returns goes to the SDK in its place. jsonToMap turns
 * JSON extras text into maps for event payloads.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The JPush Flutter plugin: serves Dart's calls on the "jpush" method channel and sends push events
 * to Dart. Alias and tag calls are answered later, when the receiver gets the result with the
 * sequence the call was given; until then the caller waits in pendingCallbacks.
 */
public final class PluginChannel implements MethodCallHandler {
    public static final String CHANNEL = "jpush";

    public final Context context;
    public final ChannelMessenger messenger;
    public final Map<Integer, CallbackSink> pendingCallbacks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last number handed out by pend; it starts at 0 and is incremented without locking.
     */
    private int sequence;

    public PluginChannel(Context context, ChannelMessenger messenger) {
        // Keeps the application context rather than the one passed in, so the plugin does not hold
        // an activity alive.
        this.context = context.getApplicationContext();
        this.messenger = messenger;
    }

    /** Registers the plugin on the engine's messenger and makes it the live one. */
    public static PluginChannel register(Context context, ChannelMessenger messenger) {
        PluginChannel plugin = new PluginChannel(context, messenger);
        messenger.setMessageHandler(CHANNEL, plugin);
        // Replaces any plugin registered before, so events go to the most recently registered
        // engine.
        PluginHolder.plugin = plugin;
        return plugin;
    }

    /** The main-thread handler the push events are posted on. */
    public Handler handler() {
        return handler;
    }

    /** Sends event method with its data to Dart. */
    public void sendEvent(HashMap<String, Object> map, CallbackSink reply, String method) {
        // RegistrationEvent passes a null reply when it needs no answer from Dart.
        messenger.invokeMethod(CHANNEL, method, map, reply);
    }

    @Override
    public void onMethodCall(MethodCall call, CallbackSink result) {
        // Every branch returns right after answering or pending result, so each call takes exactly
        // one reply path; names not listed reach notImplemented.
        switch (call.method) {
            case "setup":
                JPushInterface.init(context);
                result.success(null);
                return;
            case "getRegistrationID":
                result.success(JPushInterface.getRegistrationID(context));
                return;
            case "setAlias":
                // result is not answered here; pend stores it and its sequence number goes to the
                // SDK instead.
                JPushInterface.setAlias(context, pend(result), (String) call.argument("alias"));
                return;
            case "deleteAlias":
                JPushInterface.deleteAlias(context, pend(result));
                return;
            case "setTags":
                // tags(call) turns the Dart list into a set, so a tag listed twice is sent once.
                JPushInterface.setTags(context, pend(result), tags(call));
                return;
            case "addTags":
                JPushInterface.addTags(context, pend(result), tags(call));
                return;
            case "deleteTags":
                JPushInterface.deleteTags(context, pend(result), tags(call));
                return;
            case "cleanTags":
                JPushInterface.cleanTags(context, pend(result));
                return;
            case "getAllTags":
                JPushInterface.getAllTags(context, pend(result));
                return;
            case "validTag":
                JPushInterface.checkTagBindState(context, pend(result), (String) call.argument("tag"));
                return;
            default:
                result.notImplemented();
        }
    }

    /** Keeps result until the answer with the new sequence number arrives. */
    private int pend(CallbackSink result) {
        // Pre-increment, so the first pended call gets 1 and the third gets 3. Being an int, the
        // counter wraps to negative after Integer.MAX_VALUE calls.
        int next = ++sequence;
        // Entries are never removed by this class.
        pendingCallbacks.put(next, result);
        return next;
    }

    private static Set<String> tags(MethodCall call) {
        List<String> tags = call.argument("tags");
        // HashSet drops duplicates and order: ["a","b","a"] becomes {a, b}. If the argument yields
        // null, the HashSet constructor throws NullPointerException.
        return new HashSet<>(tags);
    }

    /** The members of a JSON object text as a map; empty when the text is absent or not an object. */
    public static HashMap<String, Object> jsonToMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            // A null, malformed or non-object text throws here, and the catch below turns that
            // into an empty map.
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values keep their org.json types: nested objects stay JSONObject, arrays stay
                // JSONArray and JSON null is JSONObject.NULL, none converted to maps or lists.
                map.put(key, object.get(key));
            }
        } catch (Exception ignored) {
            // no extras
        }
        // {"a":1} gives {a=1}, while "" or "[1]" gives {}.
        return map;
    }
}
