/*
 * Reports page-load, error, URL-loading and HTTP auth events to the callback API under fixed event
 * names, passing the view's registry id and plain values, with no reply handler for any of them.
 * Both URL-loading overloads answer from one shared flag, so its current value applies to every
 * navigation until it is changed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient made by Dart: page events go to Dart, and URL loading is overridden as Dart set.
 */
public final class WebViewClientImpl extends WebViewClient {
    public final ClientCallbackApi api;
    /**
     * The flag starts false, so navigations proceed in the WebView until it is set.
     */
    public boolean returnValueForShouldOverrideUrlLoading;

    public WebViewClientImpl(ClientCallbackApi api) {
        this.api = api;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        api.event(this, "onPageStarted", null, api.registry.getIdentifier(view), url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        api.event(this, "onPageFinished", null, api.registry.getIdentifier(view), url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The error is sent as a URL string, a code widened to long and a description string,
        // where a null description becomes "null".
        api.event(this, "onReceivedRequestError", null, api.registry.getIdentifier(view), request.getUrl().toString(),
                (long) error.getErrorCode(), String.valueOf(error.getDescription()));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The reply is not awaited, so the answer is the flag's value at this moment, not a
        // decision made in response to this event.
        api.event(this, "requestLoading", null, api.registry.getIdentifier(view), request.getUrl().toString());
        return returnValueForShouldOverrideUrlLoading;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        api.event(this, "urlLoading", null, api.registry.getIdentifier(view), url);
        return returnValueForShouldOverrideUrlLoading;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The handler is added to the registry, and only its id travels along with the host and
        // realm.
        api.event(this, "onReceivedHttpAuthRequest", null, api.registry.getIdentifier(view),
                api.registry.addHostCreatedInstance(handler), host, realm);
    }
}
