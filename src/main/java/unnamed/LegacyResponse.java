/*
 * parse puts the given body array itself, not a copy, into a new response; the shared parser
 * instance keeps no body of its own.
 */
package unnamed;

/** A reply in the legacy (pre-APS) format: its raw body; parser reads one. */
public final class LegacyResponse {
    public static final LegacyResponse parser = new LegacyResponse();
    public byte[] body;

    public LegacyResponse parse(byte[] body) {
        LegacyResponse response = new LegacyResponse();
        response.body = body;
        return response;
    }
}
