/*
 * Connects the Android WebView plugin to the Flutter engine: on attach it builds one
 * InstanceRegistry, registers a platform view factory under "plugins.flutter.io/webview", and
 * binds a handler to each host API channel name through LocationStatsManager.loadValue. Each
 * handler wraps an API object plus an int that selects which of that object's operations the
 * channel invokes, so one handler class serves several channels. Activity lifecycle callbacks then
 * swap the context held by webViewBinding and the Handler held by viewBinding between the Activity
 * and the engine's application context. onAttachedToEngine must run first, since every other
 * callback reads fields it sets.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Implements both the engine attach and detach contract and the activity lifecycle callbacks; the
 * engine side builds all state, and the activity side only retargets the context inside it.
 */
public class WebViewFlutterPlugin
    implements PluginContract, PluginCallbacks
{
    /**
     * The one registry given to every API object built in onAttachedToEngine; null again once
     * detached from the engine.
     */
    public InstanceRegistry instanceManager;
    /**
     * The engine binding as received; the casts in onAttachedToEngine read first as the Context,
     * second as the messenger, third as the view factory registry and fourth as the asset path
     * resolver.
     */
    public ValueHolder flutterPluginBinding;
    /**
     * Backs the WebView host API channels; updateContext overwrites its fourth slot with the
     * current Context.
     */
    public ValueHolder webViewBinding;
    /**
     * Backs JavaScriptChannelHostApi.create; updateContext replaces its fourth slot with a Handler
     * on the current Context's main looper.
     */
    public ValueHolder viewBinding;

    public WebViewFlutterPlugin()
    {
    }

    @Override
    public final void onAttachedToActivity(ActivityBinding activityPluginBinding)
    {
        // The Activity replaces the application context while attached; the detach callbacks put
        // the application context back.
        updateContext((Activity) activityPluginBinding.activity);
    }

    @Override
    public final void onAttachedToEngine(ValueHolder binding)
    {
        ViewFactory viewFactory;
        DispatchTask clearHandler;
        ChannelMessenger messenger;
        LocationStatsManager channel;
        ViewFactoryRegistry registry;
        ManagedApi javaObjectApi;
        DispatchTask finalizationListener;
        BeaconFactory beaconFactory;
        Context context;
        // Stored before anything else so the detach callbacks can later restore the application
        // context from its first slot.
        flutterPluginBinding = binding;
        messenger = (ChannelMessenger) binding.second;
        registry = (ViewFactoryRegistry) binding.third;
        context = (Context) binding.first;
        // Reads assets through the application context's AssetManager together with the resolver
        // from fourth; the FlutterAssetManagerHostApi channels reach it through assetApi.
        beaconFactory = new BeaconFactory(context.getAssets(), (AssetPathResolver) binding.fourth);
        finalizationListener = new DispatchTask(16, messenger);
        // Every API object and the view factory below are constructed with this same registry
        // instance.
        instanceManager = new InstanceRegistry(finalizationListener);
        // DispatchTask's first argument picks its role: 16 over the messenger above, 17 over this
        // plugin here, and 0 to 5 as channel handlers below, so one class serves unrelated
        // purposes.
        clearHandler = new DispatchTask(17, this);
        (new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.InstanceManagerHostApi.clear", new DefaultCodec())).loadValue(new DispatchTask(3, clearHandler));
        viewFactory = new ViewFactory(instanceManager);
        // An existing factory under this key is kept, not replaced, so a second attach leaves the
        // first registration in place.
        if (!registry.factories.containsKey("plugins.flutter.io/webview"))
        {
            registry.factories.put("plugins.flutter.io/webview", viewFactory);
        }

        // Receives the application context here; updateContext later writes the current context
        // into its fourth slot.
        webViewBinding = new ValueHolder(instanceManager, messenger, new LocationSupport(), context, false);
        // Receives a Handler on the main looper here; updateContext replaces it with one built
        // from whichever context is current.
        viewBinding = new ValueHolder(instanceManager, new PrefStore(14), new CallbackApi(messenger, instanceManager), new Handler(context.getMainLooper()));
        // Serves only the dispose channel and is built from the registry alone.
        javaObjectApi = new ManagedApi(instanceManager);
        (new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaObjectHostApi.dispose", new DefaultCodec())).loadValue(new DispatchTask(4, javaObjectApi));
        // WebView host API handlers; a missing implementation clears the handler
        ValueHolder hostApi = webViewBinding;
        // Only the WebView channels use WebViewCodec.INSTANCE; every other channel in this method
        // gets a fresh DefaultCodec. The WebViewHandler index selects the operation and does not
        // follow registration order: create is 0, loadData 2, loadDataWithBaseUrl 9, loadUrl 10,
        // postUrl 12.
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.create", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 0));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.loadData", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 2));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.loadDataWithBaseUrl", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 9));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.loadUrl", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 10));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.postUrl", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 12));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.getUrl", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 13));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.canGoBack", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 14));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.canGoForward", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 15));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.goBack", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 16));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.goForward", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 17));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.reload", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            // Reload takes 11, between loadUrl's 10 and postUrl's 12, although it is registered
            // after goForward's 17.
            channel.loadValue(new WebViewHandler(hostApi, 11));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.clearCache", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            // clearCache resumes the sequence at 18, and indexes 18 to 25 run in order through
            // getScrollPosition.
            channel.loadValue(new WebViewHandler(hostApi, 18));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.evaluateJavascript", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 19));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.getTitle", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 20));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.scrollTo", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 21));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.scrollBy", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 22));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.getScrollX", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 23));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.getScrollY", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 24));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.getScrollPosition", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 25));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.setWebContentsDebuggingEnabled", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            // The last eight WebView channels, setWebContentsDebuggingEnabled through
            // setBackgroundColor, take indexes 1 and 3 to 8, filling the gaps left above; a new
            // channel's index must match an operation in WebViewHandler rather than simply being
            // the next free number.
            channel.loadValue(new WebViewHandler(hostApi, 1));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.setWebViewClient", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 3));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.addJavaScriptChannel", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 4));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.removeJavaScriptChannel", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 5));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.setDownloadListener", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 6));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.setWebChromeClient", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 7));
        } else
        {
            channel.loadValue(null);
        }
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewHostApi.setBackgroundColor", WebViewCodec.INSTANCE);
        if (hostApi != null)
        {
            channel.loadValue(new WebViewHandler(hostApi, 8));
        } else
        {
            channel.loadValue(null);
        }
        // hostApi now points at viewBinding, so the JavaScriptChannelHostApi.create handler works
        // with the Handler that updateContext swaps.
        hostApi = viewBinding;
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannelHostApi.create", new DefaultCodec());
        if (hostApi != null)
        {
            channel.loadValue(new DispatchTask(5, hostApi));
        } else
        {
            channel.loadValue(null);
        }
        // From here on each API object is created just before its channels and registered without
        // a null check; ClientHandler index 0 is create and 1 the shouldOverrideUrlLoading
        // return-value setter.
        BeaconFactory webViewClientApi = new BeaconFactory(instanceManager, new PrefStore(20), new ClientCallbackApi(messenger, instanceManager, 1), 24);
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClientHostApi.create", new DefaultCodec());
        channel.loadValue(new ClientHandler(webViewClientApi, 0));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClientHostApi.setSynchronousReturnValueForShouldOverrideUrlLoading", new DefaultCodec());
        channel.loadValue(new ClientHandler(webViewClientApi, 1));
        // Built like the web view client API but with LocationSupport, ClientCallbackApi variant 0
        // and 23 instead of 24; its six channels use ChromeClientHandler indexes 0 to 5 in
        // registration order.
        BeaconFactory chromeClientApi = new BeaconFactory(instanceManager, new LocationSupport(), new ClientCallbackApi(messenger, instanceManager, 0), 23);
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebChromeClientHostApi.create", new DefaultCodec());
        channel.loadValue(new ChromeClientHandler(chromeClientApi, 0));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebChromeClientHostApi.setSynchronousReturnValueForOnShowFileChooser", new DefaultCodec());
        channel.loadValue(new ChromeClientHandler(chromeClientApi, 1));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebChromeClientHostApi.setSynchronousReturnValueForOnConsoleMessage", new DefaultCodec());
        channel.loadValue(new ChromeClientHandler(chromeClientApi, 2));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebChromeClientHostApi.setSynchronousReturnValueForOnJsAlert", new DefaultCodec());
        channel.loadValue(new ChromeClientHandler(chromeClientApi, 3));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebChromeClientHostApi.setSynchronousReturnValueForOnJsConfirm", new DefaultCodec());
        channel.loadValue(new ChromeClientHandler(chromeClientApi, 4));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebChromeClientHostApi.setSynchronousReturnValueForOnJsPrompt", new DefaultCodec());
        channel.loadValue(new ChromeClientHandler(chromeClientApi, 5));
        // Uses a CallbackApi like the one in viewBinding, and its create channel goes through
        // DispatchTask index 1.
        BeaconFactory downloadListenerApi = new BeaconFactory(instanceManager, new LocationSupport(), new CallbackApi(messenger, instanceManager), 5);
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.DownloadListenerHostApi.create", new DefaultCodec());
        channel.loadValue(new DispatchTask(1, downloadListenerApi));
        // WebSettingsHostApi indexes: create is 0, the four setters registered right after it are
        // 11 to 14, and setUserAgentString through getUserAgentString take 1 to 10 in order.
        ManagerApi settingsApi = new ManagerApi(instanceManager, new PrefStore(19));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.create", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 0));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setDomStorageEnabled", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 11));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setJavaScriptCanOpenWindowsAutomatically", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 12));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setSupportMultipleWindows", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 13));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setJavaScriptEnabled", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 14));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setUserAgentString", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 1));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setMediaPlaybackRequiresUserGesture", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 2));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setSupportZoom", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 3));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setLoadWithOverviewMode", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 4));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setUseWideViewPort", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 5));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setDisplayZoomControls", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 6));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setBuiltInZoomControls", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 7));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setAllowFileAccess", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 8));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.setTextZoom", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 9));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebSettingsHostApi.getUserAgentString", new DefaultCodec());
        channel.loadValue(new SettingsHandler(settingsApi, 10));
        // Wraps the asset reader built at the start of this method from the AssetManager and
        // resolver; list is index 0 and getAssetFilePathByName 1.
        LocationPublisher assetApi = new LocationPublisher(6, beaconFactory);
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManagerHostApi.list", new DefaultCodec());
        channel.loadValue(new AssetHandler(assetApi, 0));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManagerHostApi.getAssetFilePathByName", new DefaultCodec());
        channel.loadValue(new AssetHandler(assetApi, 1));
        // CookieHandler indexes 0 to 3 follow registration order: attachInstance, setCookie,
        // removeAllCookies, setAcceptThirdPartyCookies.
        ManagerApi cookieApi = new ManagerApi(instanceManager);
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.CookieManagerHostApi.attachInstance", new DefaultCodec());
        channel.loadValue(new CookieHandler(cookieApi, 0));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.CookieManagerHostApi.setCookie", new DefaultCodec());
        channel.loadValue(new CookieHandler(cookieApi, 1));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.CookieManagerHostApi.removeAllCookies", new DefaultCodec());
        channel.loadValue(new CookieHandler(cookieApi, 2));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.CookieManagerHostApi.setAcceptThirdPartyCookies", new DefaultCodec());
        channel.loadValue(new CookieHandler(cookieApi, 3));
        // The only ManagedApi here that also gets a LocationSupport; create is index 0 and
        // deleteAllData 1.
        ManagedApi storageApi = new ManagedApi(instanceManager, new LocationSupport());
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebStorageHostApi.create", new DefaultCodec());
        channel.loadValue(new StorageHandler(storageApi, 0));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.WebStorageHostApi.deleteAllData", new DefaultCodec());
        channel.loadValue(new StorageHandler(storageApi, 1));
        // Permission requests and HTTP auth each get their own RequestApi over the same registry;
        // grant is 0 and deny 1, while auth uses 0 to 2 for the username and password, cancel and
        // proceed.
        RequestApi permissionApi = new RequestApi(instanceManager);
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.PermissionRequestHostApi.grant", new DefaultCodec());
        channel.loadValue(new PermissionHandler(permissionApi, 0));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.PermissionRequestHostApi.deny", new DefaultCodec());
        channel.loadValue(new PermissionHandler(permissionApi, 1));
        // Two single-channel APIs go through DispatchTask, each with its own ManagedApi: index 2
        // for the geolocation callback and 0 for the custom view callback.
        ManagedApi geolocationApi = new ManagedApi(instanceManager);
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallbackHostApi.invoke", new DefaultCodec());
        channel.loadValue(new DispatchTask(2, geolocationApi));
        ManagedApi customViewApi = new ManagedApi(instanceManager);
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.CustomViewCallbackHostApi.onCustomViewHidden", new DefaultCodec());
        channel.loadValue(new DispatchTask(0, customViewApi));
        RequestApi httpAuthApi = new RequestApi(instanceManager);
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandlerHostApi.useHttpAuthUsernamePassword", new DefaultCodec());
        channel.loadValue(new AuthHandler(httpAuthApi, 0));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandlerHostApi.cancel", new DefaultCodec());
        channel.loadValue(new AuthHandler(httpAuthApi, 1));
        channel = new LocationStatsManager(messenger, "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandlerHostApi.proceed", new DefaultCodec());
        channel.loadValue(new AuthHandler(httpAuthApi, 2));
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges()
    {
        // Falls back to the application context stored at attach time until an Activity is
        // reattached.
        updateContext((Context) flutterPluginBinding.first);
    }

    /**
     * Clears only the registry; the channel handlers bound at attach are not unbound here.
     */
    @Override
    public final void onDetachedFromEngine(ValueHolder binding)
    {
        // A second detach, or one with no attach before it, finds null and does nothing.
        if (instanceManager != null)
        {
            Handler handler = instanceManager.handler;
            handler.removeCallbacks(new ReleaseTask(instanceManager, 1));
            // Handlers and API objects created at attach still hold this registry, so the closed
            // flag is what they can observe after this field is cleared.
            instanceManager.closed = true;
            instanceManager = null;
        }
    }

    /**
     * Same as the config-change detach: the application context serves until another Activity
     * attaches.
     */
    @Override
    public final void onDetachedFromActivity()
    {
        updateContext((Context) flutterPluginBinding.first);
    }

    /**
     * After a configuration change, the new Activity replaces the application context set during
     * the change.
     */
    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityBinding activityPluginBinding)
    {
        updateContext((Activity) activityPluginBinding.activity);
    }

    /**
     * Both bindings change together so the WebView APIs and the JavaScript channel API see the
     * same context; it needs onAttachedToEngine to have run, because before that both bindings are
     * null and the first assignment throws NullPointerException.
     */
    public final void updateContext(Context context)
    {
        webViewBinding.fourth = context;
        // A new Handler is built on each call; for an Activity or the application context alike,
        // getMainLooper returns the process's main looper.
        viewBinding.fourth = new Handler(context.getMainLooper());
    }
}
