/*
 * A plain record grouping a collector's task, looper and ticker.
 */
package unnamed;

/** A collector: its sensor registration task, the looper it runs on and its ticker. */
public final class Collector {
    public TimerTask task;
    public LooperHolder looper;
    public Ticker ticker;
}
