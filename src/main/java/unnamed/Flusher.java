/*
 * Flushes the shared logger's sink when one exists and is a LogSink; otherwise it does nothing.
 */
package unnamed;

/** Writes out the SDK's buffered log. */
public final class Flusher {
    /** Flushes the open log file, if any. */
    public static void flush() {
        Logger logger = Logger.instance;
        if (logger != null && logger.sink instanceof LogSink) {
            ((LogSink) logger.sink).flush();
        }
    }
}
