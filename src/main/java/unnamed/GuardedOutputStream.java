package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream of a cache editor that hides write failures: an IOException only sets hasErrors, so the
 * editor can drop the entry instead of failing the writer.
 */
public final class GuardedOutputStream extends FilterOutputStream {
    public final DiskCacheEditor editor;
    public boolean hasErrors;

    public GuardedOutputStream(DiskCacheEditor editor, OutputStream out) {
        super(out);
        this.editor = editor;
    }

    @Override
    public void write(int b) {
        try {
            out.write(b);
        } catch (IOException e) {
            hasErrors = true;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
            hasErrors = true;
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            hasErrors = true;
        }
    }

    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            hasErrors = true;
        }
    }
}
