/*
 * Keeps one timeout callback scheduled for the earliest deadline among its scan requests, and
 * keeps the config's tunnel registered only while requests exist. refresh recomputes both through
 * updateRegistration, and createNode wraps each request in a throttled listener whose last
 * dispatch time starts at zero.
 */
package unnamed;

import java.util.Iterator;

public final class LocationUpdateRequester extends BaseTask {
    public final ScanConfig config;
    public boolean registered = false;
    /**
     * Long.MAX_VALUE means no deadline is scheduled.
     */
    public long deadline = Long.MAX_VALUE;
    public final TimeoutCallback timeoutCallback = new TimeoutCallback(this);

    public LocationUpdateRequester(ScanConfig config) {
        this.config = config;
    }

    @Override
    public final BaseListener createNode(Object request, LooperHolder looper) {
        ThrottledEventListener task = new ThrottledEventListener((ScanRequest) request, looper);
        task.lastDispatchTime = 0L;
        return task;
    }

    @Override
    public final void refresh() {
        this.updateRegistration(true);
    }

    /**
     * With requests, the deadline is the minimum over them; for example, deadlines 9000 and 4000
     * give 4000. The callback is rescheduled unless notifyCallback is true, a callback is
     * registered and the deadline is unchanged. The tunnel's started flag keeps it from being
     * registered twice.
     */
    public void updateRegistration(boolean notifyCallback) {
        int taskCount = this.activeCount();
        if (taskCount > 0) {
            long newDeadline = Long.MAX_VALUE;
            Iterator iter = this.getRequests().iterator();
            while (iter.hasNext()) {
                ScanRequest req = (ScanRequest) iter.next();
                newDeadline = Math.min(newDeadline, req.getDeadline());
            }

            if (!notifyCallback || !this.registered || newDeadline != this.deadline) {
                this.deadline = newDeadline;
                AlarmScheduler scheduler = AlarmScheduler.instance;
                scheduler.removeCallback(this.timeoutCallback);
                this.registered = scheduler.scheduleCallback(this.timeoutCallback, AppContextHolder.looperHolder);

                if (notifyCallback) {
                    Tunnel tunnel = this.config.tunnel;
                    if (!tunnel.started) {
                        AppContextHolder.providers.getFlagRegistry().register(tunnel, AppContextHolder.looperHolder);
                        tunnel.started = true;
                    }
                }
            }
        } else {
            // Without requests, cleanup runs when notifyCallback is false or when a callback is
            // registered, and registered ends false either way.
            if (!notifyCallback || this.registered) {
                AlarmScheduler.instance.removeCallback(this.timeoutCallback);
                this.deadline = Long.MAX_VALUE;

                if (notifyCallback) {
                    Tunnel tunnel = this.config.tunnel;
                    if (tunnel.started) {
                        AppContextHolder.providers.getFlagRegistry().unregister(tunnel);
                        tunnel.started = false;
                    }
                }
            }

            this.registered = false;
        }
    }
}
