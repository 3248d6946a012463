/*
 * Dispatches WebChromeClient host calls by the handler's index: index 0 builds a client tied to
 * the callback API and registers it under the Dart id, and every other index stores the boolean
 * second argument in that client's returnValues slot.
 */
package unnamed;

import java.util.List;

/**
 * WebChromeClientHostApi handler: 0 create; 1-5 set whether Dart handles the file chooser, console
 * messages, alerts, confirms and prompts. The api is a mode 23 BeaconFactory.
 */
public final class ChromeClientHandler extends HostApiHandler {
    public final BeaconFactory api;

    public ChromeClientHandler(BeaconFactory api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    protected Object call(List<Object> a, LocationCallback reply) {
        InstanceRegistry registry = (InstanceRegistry) api.first;
        if (index == 0) {
            // Later calls look the client up by the id in the first argument, so they expect index
            // 0 to have registered it already.
            registry.addDartCreatedInstance(new WebChromeClientImpl((ClientCallbackApi) api.third), id(a, 0));
        } else {
            ((WebChromeClientImpl) registry.getInstance(id(a, 0))).returnValues[index] = (Boolean) a.get(1);
        }
        return null;
    }
}
