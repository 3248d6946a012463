/*
 * Runs either a one-shot location timeout signal for kind 0, or, for any other kind, a repeating
 * network status report that reposts itself every 5000 ms while its NetworkState is enabled.
 */
package unnamed;

import java.util.Objects;

public final class TimeoutOrStatusTask implements Runnable {
    public final int kind;
    public final NetworkState owner;

    public TimeoutOrStatusTask(NetworkState owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                try {
                    // Any exception thrown by the signal is swallowed here.
                    this.owner.locationHandler.signal(0, "loc-timeout");
                } catch (Throwable ignored) {
                }
                return;
            }
            default: {
                NetworkState netState = this.owner;
                if (netState.enabled) {
                    // 0 means no status code to report
                    int code = 0;
                    // Integer.MAX_VALUE maps to 100111, each status from -1 to 5 maps to its own
                    // code, and any other status logs nothing.
                    int status = netState.status;
                    if (status != Integer.MAX_VALUE) {
                        switch (status) {
                            case -1: code = 100109; break;
                            case 0: code = 100112; break;
                            case 1: code = 100106; break;
                            case 2: code = 100107; break;
                            case 3: code = 100108; break;
                            case 4: code = 100105; break;
                            case 5: code = 100104; break;
                            default: break;
                        }
                    } else {
                        code = 100111;
                    }
                    if (code != 0) {
                        Logger.event(code);
                    }

                    Objects.requireNonNull((GnssProviderImpl) AppContextHolder.providers.getGnssProvider());
                    if (SensorGate.instance.isReady() && this.owner.status != 5) {
                        Logger.event(100214);
                    }

                    // Status is reset to -1 before reposting, so unless something updates it
                    // within 5000 ms the next run reports 100109. Once enabled is false, the task
                    // stops reposting itself.
                    netState.status = -1;
                    netState.handler.postDelayed(this, 5000L);
                }
                return;
            }
        }
    }
}
