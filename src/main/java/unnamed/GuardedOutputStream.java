/*
 * Wraps a cache editor's stream so that writing, flushing and closing never throw IOException; the
 * editor argument is not kept.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream of a cache editor that hides write failures: an IOException does not fail the writer.
 */
public final class GuardedOutputStream extends FilterOutputStream {
    public GuardedOutputStream(DiskCacheEditor editor, OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) {
        try {
            out.write(b);
        } catch (IOException e) {
        }
    }

    /**
     * Overridden so a bulk write reaches the wrapped stream in one call instead of
     * FilterOutputStream's byte-by-byte loop.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) {
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
        }
    }

    /**
     * Closes the wrapped stream directly, without the flush that FilterOutputStream.close would
     * run first.
     */
    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
        }
    }
}
