/*
 * Sends client events to Dart by putting the client's registry id in front of the arguments and
 * routing the call to the WebViewClient or WebChromeClient channel, chosen by kind.
 */
package unnamed;

/**
 * The Dart side of a WebViewClient (kind 1) or WebChromeClient (kind 0): each event carries the
 * client's id first.
 */
public final class ClientCallbackApi extends CallbackApi {
    public final int kind;

    public ClientCallbackApi(ChannelMessenger messenger, InstanceRegistry registry, int kind) {
        super(messenger, registry);
        this.kind = kind;
    }

    public void event(Object client, String method, LocationCallback reply, Object... args) {
        // One extra slot for the id, so for two arguments a and b the sent array is [id, a, b].
        Object[] all = new Object[args.length + 1];
        all[0] = registry.getIdentifier(client);
        System.arraycopy(args, 0, all, 1, args.length);
        send((kind == 1 ? "WebViewClientFlutterApi." : "WebChromeClientFlutterApi.") + method, reply, all);
    }
}
