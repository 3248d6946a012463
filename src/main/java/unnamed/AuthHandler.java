/*
 * Runs the HTTP auth host API by index on the HttpAuthHandler registered under the id in argument
 * 0; proceed takes the username and password from arguments 1 and 2.
 */
package unnamed;

import android.webkit.HttpAuthHandler;

import java.util.List;

/**
 * HttpAuthHandlerHostApi handler: 0 useHttpAuthUsernamePassword, 1 cancel, 2 proceed.
 */
public final class AuthHandler extends HostApiHandler {
    public final RequestApi api;

    public AuthHandler(RequestApi api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    protected Object call(List<Object> a, LocationCallback reply) {
        HttpAuthHandler handler = (HttpAuthHandler) api.registry.getInstance(id(a, 0));
        // Only index 0 returns a value; cancel and proceed answer null.
        if (index == 0) {
            return handler.useHttpAuthUsernamePassword();
        } else if (index == 1) {
            handler.cancel();
        } else {
            handler.proceed((String) a.get(1), (String) a.get(2));
        }
        return null;
    }
}
