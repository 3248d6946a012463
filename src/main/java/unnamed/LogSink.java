/*
 * Wraps the log file's writer; flush pushes buffered lines to the file and logs an IOException
 * instead of passing it on.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

/** The SDK's log file: lines are buffered in writer and written out by {@link Flusher}. */
public final class LogSink {
    /** Held while the log is flushed. */
    public static final Object lock = new Object();
    public Writer writer;

    void flush() {
        try {
            writer.flush();
        } catch (IOException e) {
            Logger.error("LogSink", e);
        }
    }
}
