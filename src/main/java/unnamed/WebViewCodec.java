/*
 * Extends the default codec with android.graphics.Point. Writing a Point emits the type byte 128
 * and then the list [x, y] as longs, and reading type 128 rebuilds the Point from that list. Every
 * other value and type falls through to DefaultCodec.
 */
package unnamed;

import android.graphics.Point;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Codec of the WebView host API: the standard codec plus a scroll position (a WebViewPoint), written
 * as type 128 followed by the list [x, y].
 */
public final class WebViewCodec extends DefaultCodec {
    public static final WebViewCodec INSTANCE = new WebViewCodec();

    @Override
    protected void writeValue(ByteArrayOutputStream out, Object value) {
        if (value instanceof Point) {
            out.write(128);
            // Coordinates are widened to long so the list uses the standard number encoding; for
            // example, Point(3, 4) writes 128 followed by [3L, 4L].
            writeValue(out, Arrays.asList((long) ((Point) value).x, (long) ((Point) value).y));
        } else {
            super.writeValue(out, value);
        }
    }

    @Override
    protected Object readValueOfType(int type, ByteBuffer buffer) {
        if (type == 128) {
            List<?> xy = (List<?>) readValue(buffer);
            return new Point(((Number) xy.get(0)).intValue(), ((Number) xy.get(1)).intValue());
        }
        return super.readValueOfType(type, buffer);
    }
}
