/*
 * Dispatches cookie host calls by index against the process-wide CookieManager, registered under a
 * Dart id. Every call except attach looks the manager up by the id in the first argument.
 */
package unnamed;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.List;

/**
 * CookieManagerHostApi handler: 0 attachInstance, 1 setCookie, 2 removeAllCookies (replies whether
 * any were removed), 3 setAcceptThirdPartyCookies.
 */
public final class CookieHandler extends HostApiHandler {
    public final ManagerApi api;

    public CookieHandler(ManagerApi api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    protected Object call(List<Object> args, LocationCallback reply) {
        if (index == 0) {
            // The same platform singleton is stored each time, so every attached id maps to one
            // manager.
            api.registry.addDartCreatedInstance(CookieManager.getInstance(), id(args, 0));
            return null;
        }
        CookieManager cookies = (CookieManager) api.registry.getInstance(id(args, 0));
        if (index == 1) {
            cookies.setCookie((String) args.get(1), (String) args.get(2));
        } else if (index == 2) {
            cookies.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean removed) {
                    reply(reply, removed);
                }
            });
            // LATER tells the caller that the reply will come from the callback, not from this
            // return value.
            return LATER;
        } else {
            // The second argument is the id of an already registered WebView, and the third is the
            // boolean flag.
            cookies.setAcceptThirdPartyCookies((WebView) api.registry.getInstance(id(args, 1)), (Boolean) args.get(2));
        }
        return null;
    }
}
