/*
 * Routes messages within the process by channel name. setMessageHandler registers a handler, or
 * removes it when given null, and send delivers bytes to a registered BeaconFactory. invokeMethod
 * only records the call in dartCalls and answers notImplemented. The map and list have no locking.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's messenger (the role of Flutter's BinaryMessenger). The Dart side is not here: the
 * messenger keeps the handler registered under each channel name, so that a caller can play Dart's
 * part and call it.
 */
public class ChannelMessenger {
    public final Map<String, Object> handlers = new HashMap<>();

    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public Object handlerFor(String channel) {
        return handlers.get(channel);
    }

    /**
     * Sends one binary message on a channel, as either side does: the handler registered under
     * the channel gets it with the reply; with no handler the reply gets null.
     */
    public void send(String channel, ByteBuffer message, CallbackAdapter reply) {
        Object handler = handlers.get(channel);
        // Only a BeaconFactory handler receives the message; any other registered object is
        // treated as no handler, so the reply gets null.
        if (handler instanceof BeaconFactory) {
            ((BeaconFactory) handler).onMessage(message, reply);
        } else if (reply != null) {
            reply.reply(null);
        }
    }

    /**
     * Method calls sent to Dart, in order, each as {channel, MethodCall(method, arguments)}.
     * There is no Dart side, so they are kept here for a reader.
     */
    public final List<Object[]> dartCalls = new ArrayList<>();

    /** Calls method on the Dart side of a method channel; with no Dart handler the reply gets notImplemented. */
    public void invokeMethod(String channel, String method, Object arguments, CallbackSink reply) {
        // The call is recorded before replying, so a reply callback can already see its own call
        // in dartCalls.
        dartCalls.add(new Object[] {channel, new MethodCall(method, arguments)});
        if (reply != null) {
            reply.notImplemented();
        }
    }
}
