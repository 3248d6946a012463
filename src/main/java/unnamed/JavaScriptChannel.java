/*
 * The WebView calls postMessage on its own JavaScript thread; the call is posted to handler, so
 * the id lookup and the send run on that handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * A JavaScript channel added to a WebView: the page's postMessage calls reach Dart on the Handler's
 * thread.
 */
public final class JavaScriptChannel {
    public final CallbackApi api;
    public final String channelName;
    public final Handler handler;

    public JavaScriptChannel(CallbackApi api, String channelName, Handler handler) {
        this.api = api;
        this.channelName = channelName;
        this.handler = handler;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The channel's id is looked up at send time and sent along with the page's
                // message text.
                api.send("JavaScriptChannelFlutterApi.postMessage", null, api.registry.getIdentifier(JavaScriptChannel.this), message);
            }
        });
    }
}
