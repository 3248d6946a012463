/*
 * Carries out one WebSettings host call chosen by the index fixed at construction. Index 0
 * registers a WebView's settings under a new id given by Dart. All other indexes look up the
 * settings by the id in argument 0 and apply argument 1 as the value. Only index 10 returns a
 * value; the others return null.
 */
package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.List;

/**
 * WebSettingsHostApi handler: 0 create (the settings of a WebView), 1 setUserAgentString, 2
 * setMediaPlaybackRequiresUserGesture, 3 setSupportZoom, 4 setLoadWithOverviewMode, 5
 * setUseWideViewPort, 6 setDisplayZoomControls, 7 setBuiltInZoomControls, 8 setAllowFileAccess, 9
 * setTextZoom, 10 getUserAgentString, 11 setDomStorageEnabled, 12
 * setJavaScriptCanOpenWindowsAutomatically, 13 setSupportMultipleWindows, 14 setJavaScriptEnabled.
 */
public final class SettingsHandler extends HostApiHandler {
    public final ManagerApi api;

    public SettingsHandler(ManagerApi api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    protected Object call(List<Object> args, LocationCallback reply) {
        // For create, argument 1 is the WebView's id and argument 0 is the id the new settings
        // object is registered under.
        if (index == 0) {
            api.registry.addDartCreatedInstance(((WebView) api.registry.getInstance(id(args, 1))).getSettings(), id(args, 0));
            return null;
        }
        // The registry lookup must give a WebSettings, or the cast throws ClassCastException.
        WebSettings settings = (WebSettings) api.registry.getInstance(id(args, 0));
        // The value is null when argument 1 is missing; the Boolean calls then throw
        // NullPointerException when unboxing it.
        Object value = args.size() > 1 ? args.get(1) : null;
        switch (index) {
            case 1: settings.setUserAgentString((String) value); break;
            case 2: settings.setMediaPlaybackRequiresUserGesture((Boolean) value); break;
            case 3: settings.setSupportZoom((Boolean) value); break;
            case 4: settings.setLoadWithOverviewMode((Boolean) value); break;
            case 5: settings.setUseWideViewPort((Boolean) value); break;
            case 6: settings.setDisplayZoomControls((Boolean) value); break;
            case 7: settings.setBuiltInZoomControls((Boolean) value); break;
            case 8: settings.setAllowFileAccess((Boolean) value); break;
            // Number accepts either Integer or Long from the channel. Example: 150 sets the text
            // zoom to 150 percent.
            case 9: settings.setTextZoom(((Number) value).intValue()); break;
            case 10: return settings.getUserAgentString();
            case 11: settings.setDomStorageEnabled((Boolean) value); break;
            case 12: settings.setJavaScriptCanOpenWindowsAutomatically((Boolean) value); break;
            case 13: settings.setSupportMultipleWindows((Boolean) value); break;
            // Every index that is not 0 to 13, including 14, sets JavaScript enabled.
            default: settings.setJavaScriptEnabled((Boolean) value); break;
        }
        return null;
    }
}
