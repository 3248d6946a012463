/*
 * Checks that a reply body is JSON text and stores it on the same step object, which is then
 * returned.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Decodes APS replies into JSON text. The APS PB codec is AMap's and is not available: the local
 * server stand-in sends its reply fields as UTF-8 JSON, which is taken as it is; a body that is
 * not a JSON object fails.
 */
public final class ApsTransport {
    public com.autonavi.aps.protocol.aps.response.model.b.a decode(com.autonavi.aps.protocol.aps.response.model.b.a step) {
        // Whitespace is trimmed first, and only the first character is checked, so a malformed
        // body that starts with "{" still passes.
        String text = new String(step.body, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) {
            throw new IllegalArgumentException("undecodable " + step.format + " reply");
        }
        step.json = text;
        return step;
    }
}
