/*
 * Base for scheduled tasks that start inactive, with a one-second default interval.
 */
package unnamed;

public abstract class AbstractIntervalTask extends ScheduledTask {
    public long intervalMs;

    public AbstractIntervalTask() {
        this.active = false;
        this.intervalMs = 1000L;
    }
}
