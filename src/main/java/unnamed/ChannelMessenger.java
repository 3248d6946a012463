package unnamed;

import java.util.HashMap;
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
}
