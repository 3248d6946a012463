package unnamed;

import android.webkit.PermissionRequest;

import java.util.List;

/**
 * PermissionRequestHostApi handler: 0 grant (the given resources), 1 deny.
 */
public final class PermissionHandler extends HostApiHandler {
    public final RequestApi api;

    public PermissionHandler(RequestApi api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    protected Object call(List<Object> args, LocationCallback reply) {
        PermissionRequest request = (PermissionRequest) api.registry.getInstance(id(args, 0));
        if (index == 0) {
            request.grant(((List<?>) args.get(1)).toArray(new String[0]));
        } else {
            request.deny();
        }
        return null;
    }
}
