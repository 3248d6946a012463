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
    protected Object call(List<Object> a, LocationCallback reply) {
        if (index == 0) {
            api.registry.addDartCreatedInstance(((WebView) api.registry.getInstance(id(a, 1))).getSettings(), id(a, 0));
            return null;
        }
        WebSettings s = (WebSettings) api.registry.getInstance(id(a, 0));
        Object v = a.size() > 1 ? a.get(1) : null;
        switch (index) {
            case 1: s.setUserAgentString((String) v); break;
            case 2: s.setMediaPlaybackRequiresUserGesture((Boolean) v); break;
            case 3: s.setSupportZoom((Boolean) v); break;
            case 4: s.setLoadWithOverviewMode((Boolean) v); break;
            case 5: s.setUseWideViewPort((Boolean) v); break;
            case 6: s.setDisplayZoomControls((Boolean) v); break;
            case 7: s.setBuiltInZoomControls((Boolean) v); break;
            case 8: s.setAllowFileAccess((Boolean) v); break;
            case 9: s.setTextZoom(((Number) v).intValue()); break;
            case 10: return s.getUserAgentString();
            case 11: s.setDomStorageEnabled((Boolean) v); break;
            case 12: s.setJavaScriptCanOpenWindowsAutomatically((Boolean) v); break;
            case 13: s.setSupportMultipleWindows((Boolean) v); break;
            default: s.setJavaScriptEnabled((Boolean) v); break;
        }
        return null;
    }
}
