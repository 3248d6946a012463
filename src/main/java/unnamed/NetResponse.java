package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A response of the location SDK's network: code 0 on success (else the HTTP status or -1), the
 * failure if any, and the body as a stream.
 */
public class NetResponse {
    public int code;
    public Object error;
    public Object stream;

    /** All bytes left in stream. */
    public byte[] readBytes(ByteArrayInputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = stream.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
