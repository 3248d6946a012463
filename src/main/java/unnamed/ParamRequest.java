package unnamed;

import org.json.JSONObject;

/**
 * The network-state tracker's request: its callback, the device parameters (adiu, tid, channel, ...)
 * and the looper it runs on.
 */
public final class ParamRequest {
    public final Callback callback;
    public final JSONObject params;
    public final LooperHolder looper;

    public ParamRequest(Callback callback, JSONObject params, LooperHolder looper) {
        this.callback = callback;
        this.params = params;
        this.looper = looper;
    }
}
