/*
 * A HandlerThread whose start-up work is chosen by kind, which the constructor fixes: 0 drives a
 * ScanSession, 1 a ClientLocationManager and 2 an ApsController, each kept in target and cast back
 * in onLooperPrepared. That callback runs on the new thread once its Looper exists and before any
 * message is handled, so the session handler, the service binding and the Aps instance are all set
 * up on this thread. run() decides whether a Throwable escaping the loop is discarded, reported or
 * allowed to propagate.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Messenger;

import com.autonavi.aps.amapapi.Aps;
import com.autonavi.aps.amapapi.utils.CoreUtil;
import com.autonavi.aps.amapapi.utils.ReportRecorder;

public final class LocationThread extends HandlerThread {
    /**
     * Set only by the constructors: 0 for the ScanSession one, 1 for the named one, 2 for the
     * ApsController one.
     */
    public final int kind;
    public Object target;

    /**
     * Leaves target null, so a ClientLocationManager must be put in target before start(), as
     * onLooperPrepared casts it for kind 1.
     */
    public LocationThread(String name) {
        super(name);
        this.kind = 1;
    }

    @Override
    public void run() {
        // Kind 1 discards a Throwable from the loop, kind 2 reports it, and kind 0 falls to
        // default, so it propagates.
        switch (this.kind) {
            case 1:
                try {
                    super.run();
                } catch (Throwable ignored) {
                }
                return;
            case 2:
                try {
                    super.run();
                } catch (Throwable error) {
                    CoreUtil.reportError(error, "APSManager$ActionThread", "run");
                }
                return;
            default:
                super.run();
        }
    }

    @Override
    public final void onLooperPrepared() {
        switch (this.kind) {
            case 0:
                // An inactive session quits the thread at once; otherwise timeoutTask is posted on
                // this looper to run 10000 ms later.
                if (!((ScanSession) this.target).active) {
                    quit();
                    return;
                } else {
                    ((ScanSession) this.target).handler = new LooperHandler(this, getLooper(), 1);
                    ScanSession session = (ScanSession) this.target;
                    session.handler.postDelayed(session.timeoutTask, 10000L);
                    return;
                }
            case 1:
                ClientLocationManager manager = (ClientLocationManager) this.target;
                try {
                    ContextHelper helper = manager.contextHelper;
                    Context context = manager.context;
                    helper.init();
                    ReportRecorder.getInstance(context);
                    try {
                        // Created once and kept on the manager, so a later start reuses the same
                        // Messenger.
                        if (manager.messenger == null) {
                            manager.messenger = new Messenger(manager.handler);
                        }
                        Intent intent = manager.createServiceIntent();
                        try {
                            // A bind failure is reported and startup still reaches
                            // super.onLooperPrepared.
                            context.bindService(intent, manager.serviceConnection, Context.BIND_AUTO_CREATE);
                        } catch (Throwable error) {
                            CoreUtil.reportError(error, "ALManager", "startServiceImpl");
                        }
                    } catch (Throwable ignored) {
                    }
                    super.onLooperPrepared();
                } catch (Throwable ignored) {
                }
                return;
            default:
                ApsController controller = (ApsController) this.target;
                try {
                    controller.contextHelper = new ContextHelper(controller.context);
                } catch (Throwable initError) {
                    // A failed ContextHelper is reported and Aps is still created below; only if
                    // the report itself throws does the method return, leaving aps unset and
                    // super.onLooperPrepared uncalled.
                    try {
                        CoreUtil.reportError(initError, "APSManager$ActionThread", "init 2");
                    } catch (Throwable reportFailure) {
                        CoreUtil.reportError(reportFailure, "APSManager$ActionThread", "onLooperPrepared");
                        return;
                    }
                }
                try {
                    controller.aps = new Aps(false);
                    super.onLooperPrepared();
                } catch (Throwable error) {
                    CoreUtil.reportError(error, "APSManager$ActionThread", "onLooperPrepared");
                }

        }
    }

    public LocationThread(ApsController controller) {
        super("amapLocCoreThread");
        this.kind = 2;
        this.target = controller;
    }
    public LocationThread(ScanSession session) {
        super("IBeaconScanCallback");
        this.kind = 0;
        this.target = session;
    }
}
