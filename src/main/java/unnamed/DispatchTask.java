/*
 * Answers WebView host-API calls from Dart, one instance per mode. call switches on the inherited
 * index and reads instance ids and other values from the args list. Most modes look objects up in,
 * or add them to, an instance registry under the id Dart chose. Modes 16 and 17 are reached
 * through onFinalize and clear rather than through call.
 */
package unnamed;

import android.os.Handler;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import java.util.List;

/**
 * One class with a mode switch. As WebView host-API handlers: 0 CustomViewCallback
 * onCustomViewHidden, 1 DownloadListener create, 2 GeolocationPermissionsCallback invoke, 3
 * InstanceManager clear, 4 JavaObject dispose, 5 JavaScriptChannel create. 16 (the messenger) tells
 * Dart that a registry object was collected; 17 (the plugin) clears the plugin's registry.
 */
public final class DispatchTask extends HostApiHandler {
    public final Object target;

    public DispatchTask(int mode, Object target) {
        super(mode);
        this.target = target;
    }

    @Override
    protected Object call(List<Object> args, LocationCallback reply) {
        // There is no case 5; default handles it, as it does any other unlisted index.
        switch (index) {
            case 0: {
                InstanceRegistry registry = ((ManagedApi) target).registry;
                ((WebChromeClient.CustomViewCallback) registry.getInstance(id(args, 0))).onCustomViewHidden();
                break;
            }
            case 1: {
                BeaconFactory api = (BeaconFactory) target;
                long id = id(args, 0);
                CallbackApi dart = (CallbackApi) api.third;
                // The listener keeps the Dart id so each download event can be matched to its
                // Dart-side object.
                DownloadListener listener = new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String disposition, String mimetype, long length) {
                        dart.send("DownloadListenerFlutterApi.onDownloadStart", null, id, url, userAgent, disposition, mimetype, length);
                    }
                };
                ((InstanceRegistry) api.first).addDartCreatedInstance(listener, id);
                break;
            }
            case 2: {
                InstanceRegistry registry = ((ManagedApi) target).registry;
                ((GeolocationPermissions.Callback) registry.getInstance(id(args, 0)))
                        .invoke((String) args.get(1), (Boolean) args.get(2), (Boolean) args.get(3));
                break;
            }
            case 3:
                ((DispatchTask) target).clear();
                break;
            case 4:
                ((ManagedApi) target).registry.remove(id(args, 0));
                break;
            default: {
                ValueHolder api = (ValueHolder) target;
                JavaScriptChannel channel = new JavaScriptChannel((CallbackApi) api.third, (String) args.get(1), (Handler) api.fourth);
                ((InstanceRegistry) api.first).addDartCreatedInstance(channel, id(args, 0));
                break;
            }
        }
        // Every mode replies with null.
        return null;
    }

    /** Mode 16: the object under id was collected. */
    public void onFinalize(long id) {
        // A new CallbackApi is built around the messenger on each call.
        new CallbackApi((ChannelMessenger) target, null).send("JavaObjectFlutterApi.dispose", null, id);
    }

    /** Mode 17: clears the plugin's current registry. */
    public void clear() {
        ((WebViewFlutterPlugin) target).instanceManager.clear();
    }
}
