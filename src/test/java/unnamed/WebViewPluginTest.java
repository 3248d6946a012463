/*
 * Drives the WebView plugin's pigeon channels from Dart's side under Robolectric. It checks that
 * host API calls act on the objects kept in the instance registry and that Flutter API callbacks
 * reach Dart with the right ids. call sends a message on the channel named P plus the API and
 * returns the reply taken synchronously; dart registers a handler that keeps the last message sent
 * the other way. The first test launches MainActivity and walks ids 1 to 5 through a web view,
 * settings, client, JavaScript channel and cookie manager. The second attaches the plugin by hand
 * to check engine and activity attach and detach.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.cynonex.privateclaw.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
    /**
     * Every channel name starts with this prefix; call and dart append the API and method name to
     * it.
     */
    private static final String P = "dev.flutter.pigeon.webview_flutter_android.";

    /** Sends a pigeon message as Dart does and gives back the reply. */
    private static List<?> call(ChannelMessenger m, String api, MessageCodec codec, Object... args) {
        // The reply is read right after saveValue returns, so this helper only works for handlers
        // that answer synchronously; any other handler leaves null here.
        Object[] reply = new Object[1];
        // The arguments are copied into a mutable ArrayList, which becomes the message list the
        // codec encodes.
        new LocationStatsManager(m, P + api, codec).saveValue(new ArrayList<>(Arrays.asList(args)), r -> reply[0] = r);
        return (List<?>) reply[0];
    }

    private static List<?> call(ChannelMessenger m, String api, Object... args) {
        // WebViewHostApi channels use WebViewCodec and all other APIs use a DefaultCodec; the
        // Point that getScrollPosition returns comes back through the WebViewCodec path.
        return call(m, api, api.startsWith("WebViewHostApi") ? WebViewCodec.INSTANCE : new DefaultCodec(), args);
    }

    /** Plays Dart's side of a Flutter API channel: keeps the last message. */
    private static Object[] dart(ChannelMessenger m, String api) {
        Object[] got = new Object[1];
        // The handler keeps only the newest message and never answers it, which is enough to check
        // what the host sent to Dart.
        new LocationStatsManager(m, P + api, new DefaultCodec()).loadValue((msg, reply) -> got[0] = msg);
        return got;
    }

    @Test
    public void hostApisActOnRegisteredInstancesOfLaunchedActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ChannelMessenger m = activity.messenger;
        // Launching the activity registers 68 handlers under the prefix; a change in the plugin's
        // API set changes this count.
        assertEquals(68, m.handlers.keySet().stream().filter(k -> k.startsWith(P)).count());
        // A call with no return value answers with a one-element list holding null.
        assertEquals(Collections.singletonList(null), call(m, "WebViewHostApi.create", 1));
        // The engine reaches the platform view through the factory registered under its view type.
        ViewFactory factory = activity.platformViewRegistry.factories.get("plugins.flutter.io/webview");
        InstanceRegistry registry = factory.registry;
        // View id 0 is passed with instance id 1L, so the factory returns the web view created
        // above; its context is the activity.
        WebView view = (WebView) factory.create(activity, 0, 1L);
        assertSame(activity, view.getContext());

        call(m, "WebViewHostApi.loadUrl", 1, "https://example.org/a", Collections.emptyMap());
        assertEquals(Collections.singletonList("https://example.org/a"), call(m, "WebViewHostApi.getUrl", 1));
        call(m, "WebViewHostApi.scrollTo", 1, 5, 7);
        assertEquals(new Point(5, 7), call(m, "WebViewHostApi.getScrollPosition", 1).get(0));
        // Id 99 was never created, so the host answers with a three-element error list whose
        // second element is the simple class name of the exception.
        List<?> error = call(m, "WebViewHostApi.getUrl", 99);
        assertEquals(3, error.size());
        assertEquals("NullPointerException", error.get(1));

        // Settings object 2 is created for web view 1, so enabling JavaScript on it shows up in
        // that view's settings.
        call(m, "WebSettingsHostApi.create", 2, 1);
        call(m, "WebSettingsHostApi.setJavaScriptEnabled", 2, true);
        assertTrue(view.getSettings().getJavaScriptEnabled());

        call(m, "WebViewClientHostApi.create", 3);
        call(m, "WebViewHostApi.setWebViewClient", 1, 3);
        // The client stored under id 3 in the registry is the object installed on the view.
        assertSame(registry.getInstance(3), shadowOf(view).getWebViewClient());
        Object[] pageFinished = dart(m, "WebViewClientFlutterApi.onPageFinished");
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.org/a");
        // The callback reaches Dart as [client id 3, web view id 1, url], with the ids as Long
        // values.
        assertEquals(Arrays.asList(3L, 1L, "https://example.org/a"), pageFinished[0]);

        call(m, "JavaScriptChannelHostApi.create", 4, "Bridge");
        call(m, "WebViewHostApi.addJavaScriptChannel", 1, 4);
        Object[] posted = dart(m, "JavaScriptChannelFlutterApi.postMessage");
        ((JavaScriptChannel) shadowOf(view).getJavascriptInterface("Bridge")).postMessage("hi");
        // postMessage only queues work on the main looper, so the message reaches Dart after
        // idle() runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(4L, "hi"), posted[0]);

        call(m, "CookieManagerHostApi.attachInstance", 5);
        // setCookie acts on the global CookieManager, so the cookie can be read back from
        // CookieManager.getInstance().
        call(m, "CookieManagerHostApi.setCookie", 5, "https://example.org", "a=b");
        assertTrue(CookieManager.getInstance().getCookie("https://example.org").contains("a=b"));
        // An asset name resolves under "flutter_assets/", so "x.html" becomes
        // "flutter_assets/x.html".
        assertEquals(Collections.singletonList("flutter_assets/x.html"),
                call(m, "FlutterAssetManagerHostApi.getAssetFilePathByName", "x.html"));

        call(m, "JavaObjectHostApi.dispose", 3);
        // dispose takes id 3 out of the registry, so removing it again yields null.
        assertNull(registry.remove(3));
        call(m, "InstanceManagerHostApi.clear");
        // clear drops every instance, including web view 1.
        assertNull(registry.getInstance(1));

        // Destroying the activity detaches the plugin, which closes the registry.
        controller.destroy();
        assertTrue(registry.closed);
    }

    @Test
    public void attachKeepsFirstFactoryContextFollowsActivityAndDetachClosesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ChannelMessenger m = new ChannelMessenger();
        ViewFactoryRegistry views = new ViewFactoryRegistry();
        // The engine binding is built by hand from the application context, a fresh messenger, a
        // view registry and an asset resolver, so the test controls each attach and detach.
        ValueHolder binding = new ValueHolder(app, m, views, new AssetPathResolver());
        WebViewFlutterPlugin plugin = new WebViewFlutterPlugin();
        plugin.onAttachedToEngine(binding);
        ViewFactory first = views.factories.get("plugins.flutter.io/webview");
        InstanceRegistry firstRegistry = plugin.instanceManager;
        // A second attach keeps the factory first registered under the view type but gives the
        // plugin a new instance manager; the first factory still holds the first registry, as the
        // check further down shows.
        plugin.onAttachedToEngine(binding);
        assertSame(first, views.factories.get("plugins.flutter.io/webview"));
        assertNotSame(firstRegistry, plugin.instanceManager);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToActivity(new ActivityBinding(activity));
        call(m, "WebViewHostApi.create", 1);
        // While the plugin is attached to an activity, new web views get that activity as their
        // context; after detaching, they get the application.
        assertSame(activity, ((WebView) plugin.instanceManager.getInstance(1)).getContext());
        plugin.onDetachedFromActivity();
        call(m, "WebViewHostApi.create", 2);
        assertSame(app, ((WebView) plugin.instanceManager.getInstance(2)).getContext());
        assertSame(firstRegistry, first.registry);

        InstanceRegistry registry = plugin.instanceManager;
        plugin.onDetachedFromEngine(binding);
        // Detaching from the engine closes the current registry and clears instanceManager, and a
        // second detach does not throw.
        assertTrue(registry.closed);
        assertNull(plugin.instanceManager);
        plugin.onDetachedFromEngine(binding);
        // After detaching, a host call gets the three-element error reply, the same shape that id
        // 99 gave in the first test.
        assertEquals(3, call(m, "InstanceManagerHostApi.clear").size());
    }
}
