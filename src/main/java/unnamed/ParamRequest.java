package unnamed;

import org.json.JSONObject;

/**
 * The network-state tracker's request, made at start-up from its callback, the device parameters
 * (adiu, tid, channel, ...) and the looper it runs on.
 */
public final class ParamRequest {
    public ParamRequest(Callback callback, JSONObject params, LooperHolder looper) {
    }
}
