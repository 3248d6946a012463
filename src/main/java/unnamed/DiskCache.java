/*
 * Holds the cache directory, the number of value files per entry and a shared sink stream.
 * NULL_STREAM discards every byte, so a write to an entry whose file would not open goes nowhere
 * instead of throwing.
 */
package unnamed;

import java.io.File;
import java.io.OutputStream;

/**
 * A disk cache in the DiskLruCache shape: entries with valueCount files each under directory.
 */
public final class DiskCache {
    /** Swallows everything written to it; handed out when an entry's file cannot be opened. */
    public static final OutputStream NULL_STREAM = new OutputStream() {
        @Override
        public void write(int b) {
        }
    };

    public final File directory;
    public final int valueCount;

    public DiskCache(File directory, int valueCount) {
        this.directory = directory;
        this.valueCount = valueCount;
    }
}
