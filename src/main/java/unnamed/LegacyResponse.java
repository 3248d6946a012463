package unnamed;

/** A reply in the legacy (pre-APS) format: its raw body; parser reads one. */
public final class LegacyResponse {
    public static final java.util.function.Function<byte[], Object> parser = body -> {
        LegacyResponse response = new LegacyResponse();
        response.body = body;
        return response;
    };
    public byte[] body;
}
