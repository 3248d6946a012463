package unnamed;

/** Message decoding helpers. */
public final class MessageDecoder {
    /** Reads data with a parser. */
    public static Object decode(LegacyResponse parser, byte[] data) {
        return parser.parse(data);
    }
}
