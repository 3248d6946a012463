/*
 * Runs on the given looper and turns message 1 into a call to the module's register, so
 * registration happens on that looper's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The collector module's message loop; message 1 starts the collector.
 */
public final class CollectorHandler extends Handler {
    public final CollectorModule module;

    public CollectorHandler(CollectorModule module, Looper looper, LooperHolder executor) {
        super(looper);
        this.module = module;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == 1) {
            module.register();
        }
    }
}
