/*
 * Runs the WebView host-API operation selected by the index fixed at construction. For every
 * operation except 0 and 1, args[0] is the registry id of the WebView, and the remaining args are
 * that operation's parameters in order. Most operations run synchronously and return null or a
 * value; evaluateJavascript answers later through its callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.Map;

/**
 * WebViewHostApi handler: index is the operation (0 create, 1 setWebContentsDebuggingEnabled, 2
 * loadData, 3 setWebViewClient, 4/5 add/removeJavaScriptChannel, 6 setDownloadListener, 7
 * setWebChromeClient, 8 setBackgroundColor, 9 loadDataWithBaseUrl, 10 loadUrl, 11 reload, 12
 * postUrl, 13 getUrl, 14/15 canGoBack/Forward, 16/17 goBack/Forward, 18 clearCache, 19
 * evaluateJavascript, 20 getTitle, 21 scrollTo, 22 scrollBy, 23/24 getScrollX/Y, 25
 * getScrollPosition). The api holds the registry first and the views' context fourth.
 */
public final class WebViewHandler extends HostApiHandler {
    public final ValueHolder api;

    public WebViewHandler(ValueHolder api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object call(List<Object> args, LocationCallback reply) {
        // The api's first slot must hold the InstanceRegistry, and for index 0 its fourth slot
        // must hold a Context.
        InstanceRegistry registry = (InstanceRegistry) api.first;
        if (index == 0) {
            // args[0] is the id the caller chose for the new view, which is stored under it.
            registry.addDartCreatedInstance(new WebView((Context) api.fourth), id(args, 0));
            return null;
        } else if (index == 1) {
            // This operation is static and needs no view, so it returns before the view lookup.
            WebView.setWebContentsDebuggingEnabled((Boolean) args.get(0));
            return null;
        }
        // An id with no WebView behind it makes the operation throw, either in this cast or on
        // first use of a null view.
        WebView view = (WebView) registry.getInstance(id(args, 0));
        // When args[1] is a number, it is read as a second registry id for a client, channel or
        // listener; the lookup also runs when that number is a colour or a coordinate, but those
        // cases read args directly.
        Object other = args.size() > 1 && args.get(1) instanceof Number ? registry.getInstance(id(args, 1)) : null;
        switch (index) {
            case 2:
                view.loadData((String) args.get(1), (String) args.get(2), (String) args.get(3));
                break;
            case 3:
                view.setWebViewClient((WebViewClient) other);
                break;
            case 4:
                // The channel object itself is the JavaScript interface, exposed to the page under
                // its channelName.
                view.addJavascriptInterface(other, ((JavaScriptChannel) other).channelName);
                break;
            case 5:
                // Removal needs the same channel object in order to read the name it was added
                // under.
                view.removeJavascriptInterface(((JavaScriptChannel) other).channelName);
                break;
            case 6:
                view.setDownloadListener((DownloadListener) other);
                break;
            case 7:
                view.setWebChromeClient((WebChromeClient) other);
                break;
            case 8:
                view.setBackgroundColor(((Number) args.get(1)).intValue());
                break;
            case 9:
                view.loadDataWithBaseURL((String) args.get(1), (String) args.get(2), (String) args.get(3), (String) args.get(4), (String) args.get(5));
                break;
            case 10:
                // args[2] is the header map, passed straight to loadUrl.
                view.loadUrl((String) args.get(1), (Map<String, String>) args.get(2));
                break;
            case 11:
                view.reload();
                break;
            case 12:
                // args[2] holds the raw bytes of the POST body.
                view.postUrl((String) args.get(1), (byte[]) args.get(2));
                break;
            case 13:
                return view.getUrl();
            case 14:
                return view.canGoBack();
            case 15:
                return view.canGoForward();
            case 16:
                view.goBack();
                break;
            case 17:
                view.goForward();
                break;
            case 18:
                view.clearCache((Boolean) args.get(1));
                break;
            case 19:
                view.evaluateJavascript((String) args.get(1), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The script's result, as the JSON string the WebView produces, is sent
                        // back once evaluation finishes.
                        reply(reply, value);
                    }
                });
                // Returning LATER instead of a value leaves the reply to the callback above.
                return LATER;
            case 20:
                return view.getTitle();
            case 21:
                view.scrollTo(((Number) args.get(1)).intValue(), ((Number) args.get(2)).intValue());
                break;
            case 22:
                view.scrollBy(((Number) args.get(1)).intValue(), ((Number) args.get(2)).intValue());
                break;
            case 23:
                // Widened to long, like the other numeric values this handler exchanges.
                return (long) view.getScrollX();
            case 24:
                return (long) view.getScrollY();
            default:
                // Any other index, including 25, returns the scroll position as a Point, which
                // WebViewCodec writes as type 128.
                return new Point(view.getScrollX(), view.getScrollY());
        }
        // Operations that only act on the view reply with null.
        return null;
    }
}
