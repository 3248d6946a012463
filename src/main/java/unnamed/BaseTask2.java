package unnamed;

/** Message decoding helpers. */
public final class BaseTask2 {
    /** Reads data with a parser. */
    public static Object decode(LegacyResponse parser, byte[] data) {
        return parser.parse(data);
    }
}
