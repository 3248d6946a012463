/*
 * Dispatches WebViewClient host calls by index: 0 builds a client wired to the callback API and
 * registers it under the Dart-supplied id, and 1 sets that client's fixed shouldOverrideUrlLoading
 * answer from the boolean second argument.
 */
package unnamed;

import java.util.List;

/**
 * WebViewClientHostApi handler: 0 create, 1 setSynchronousReturnValueForShouldOverrideUrlLoading.
 * The api is a mode 24 BeaconFactory (registry, creator, callback API).
 */
public final class ClientHandler extends HostApiHandler {
    public final BeaconFactory api;

    public ClientHandler(BeaconFactory api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    protected Object call(List<Object> a, LocationCallback reply) {
        // api.first is the instance registry the handlers share, and api.third is the callback API
        // that new clients report through.
        InstanceRegistry registry = (InstanceRegistry) api.first;
        if (index == 0) {
            registry.addDartCreatedInstance(new WebViewClientImpl((ClientCallbackApi) api.third), id(a, 0));
        } else {
            ((WebViewClientImpl) registry.getInstance(id(a, 0))).returnValueForShouldOverrideUrlLoading = (Boolean) a.get(1);
        }
        return null;
    }
}
