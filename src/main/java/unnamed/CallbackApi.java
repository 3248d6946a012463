/*
 * Builds a new channel with a DefaultCodec for every call, wraps the arguments in a mutable list
 * and sends them. A null reply is replaced by a TypedHandler(0), so saveValue always gets a
 * callback. value unwraps Dart's one-element reply list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WebView plugin's calls to the Dart side (Pigeon's Flutter APIs): each goes out on the channel
 * "dev.flutter.pigeon.webview_flutter_android.Api.method" with the argument list.
 */
public class CallbackApi {
    public final ChannelMessenger messenger;
    public final InstanceRegistry registry;

    public CallbackApi(ChannelMessenger messenger, InstanceRegistry registry) {
        this.messenger = messenger;
        this.registry = registry;
    }

    /** Sends "Api.method"; Dart's reply goes to reply, or nowhere when it is null. */
    public void send(String method, LocationCallback reply, Object... args) {
        new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android." + method, new DefaultCodec())
                .saveValue(new ArrayList<>(Arrays.asList(args)), reply != null ? reply : new TypedHandler(0));
    }

    /** The value in Dart's reply [value], or null. */
    public static Object value(Object reply) {
        // For example, [42] gives 42, while an empty list, a two-element list or a non-list gives
        // null.
        return reply instanceof List && ((List<?>) reply).size() == 1 ? ((List<?>) reply).get(0) : null;
    }
}
