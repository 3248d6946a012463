/*
 * Forwards WebView chrome events to the callback API as named events, and turns views, callbacks
 * and requests into registry ids so the other side can refer to them. Progress, permission,
 * geolocation and custom-view events are always sent with no reply handler. For the five decision
 * events, the matching returnValues flag decides what the WebView is told: false returns false,
 * and true claims the event, which the reply handler then finishes.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.List;

/**
 * A WebChromeClient made by Dart: events go to Dart. returnValues[1..5] (file chooser, console
 * message, alert, confirm, prompt) say whether Dart handles that event; then its reply completes it.
 */
public final class WebChromeClientImpl extends WebChromeClient {
    public final ClientCallbackApi api;
    /**
     * All entries start false, so no decision event is claimed until something sets them.
     */
    public final boolean[] returnValues = new boolean[6];

    public WebChromeClientImpl(ClientCallbackApi api) {
        this.api = api;
    }

    private Long id(Object instance) {
        return api.registry.getIdentifier(instance);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        api.event(this, "onProgressChanged", null, id(view), (long) newProgress);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Only the registry id of the request is sent, not the request object.
        api.event(this, "onPermissionRequest", null, api.registry.addHostCreatedInstance(request));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        api.event(this, "onGeolocationPermissionsShowPrompt", null, api.registry.addHostCreatedInstance(callback), origin);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        api.event(this, "onShowCustomView", null, api.registry.addHostCreatedInstance(view),
                api.registry.addHostCreatedInstance(callback));
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // The flag is read once before sending, so a change while the reply is pending does not
        // alter this call's result or its reply handling.
        boolean handled = returnValues[1];
        api.event(this, "onShowFileChooser", new LocationCallback() {
            @Override
            public void onResult(Object reply) {
                // When the event is not handled, the callback is never invoked here, because
                // returning false leaves it to the WebView.
                if (handled) {
                    // The reply value is a list of path strings, so ["a.txt", "b.txt"] gives two
                    // Uris; a null list gives an empty array, and the callback still completes.
                    List<?> paths = (List<?>) CallbackApi.value(reply);
                    Uri[] uris = new Uri[paths == null ? 0 : paths.size()];
                    for (int i = 0; i < uris.length; i++) {
                        uris[i] = Uri.parse((String) paths.get(i));
                    }
                    filePathCallback.onReceiveValue(uris);
                }
            }
        }, id(view), api.registry.addHostCreatedInstance(params));
        return handled;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        // Unlike the file chooser event, a console message is sent only when it is claimed.
        if (returnValues[2]) {
            api.event(this, "onConsoleMessage", null, (long) message.lineNumber(), message.message(),
                    message.messageLevel().name(), message.sourceId());
        }
        return returnValues[2];
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (!returnValues[3]) {
            // Returning false leaves the alert to the WebView's default handling.
            return false;
        }
        api.event(this, "onJsAlert", new LocationCallback() {
            @Override
            public void onResult(Object reply) {
                // The content of the reply is ignored; whenever a reply arrives, the alert is
                // confirmed.
                result.confirm();
            }
        }, url, message);
        // Returning true obliges this client to complete result, which the reply handler does.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (!returnValues[4]) {
            return false;
        }
        api.event(this, "onJsConfirm", new LocationCallback() {
            @Override
            public void onResult(Object reply) {
                // Only a reply value equal to Boolean.TRUE confirms; false, null or any other
                // value cancels.
                if (Boolean.TRUE.equals(CallbackApi.value(reply))) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        }, url, message);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!returnValues[5]) {
            return false;
        }
        api.event(this, "onJsPrompt", new LocationCallback() {
            @Override
            public void onResult(Object reply) {
                Object value = CallbackApi.value(reply);
                // A null value cancels the prompt; any other value must be a String, so "abc"
                // confirms with "abc".
                if (value != null) {
                    result.confirm((String) value);
                } else {
                    result.cancel();
                }
            }
        }, url, message, defaultValue);
        return true;
    }
}
