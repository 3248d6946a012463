/*
 * Holds a mode and a flag to run later. Only mode 1 does work: it wraps the flag under "connected"
 * in a one-entry map and sends it through PluginHolder's plugin as an "onConnected" event.
 */
package unnamed;

import java.util.HashMap;

/**
 * A runnable over a flag whose mode picks the work: mode 1 sends the push connection state to
 * Dart; mode 0 (the location core's active-scan flag, which the core here does not keep) does
 * nothing.
 */
public final class ActiveFlagMessage implements Runnable {
    public final int mode;
    public final boolean flag;

    public ActiveFlagMessage(int mode, boolean flag) {
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1: {
                HashMap<String, Object> map = new HashMap<>();
                map.put("connected", flag);
                // The map is the event payload and "onConnected" is its name. The middle argument
                // is always null here.
                PluginHolder.plugin.sendEvent(map, null, "onConnected");
                return;
            }
            default:
                return;
        }
    }
}
