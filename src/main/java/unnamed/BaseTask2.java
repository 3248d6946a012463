package unnamed;

import java.util.function.Function;

/** Message decoding helpers. */
public final class BaseTask2 {
    /** Applies a parser (a Function of the bytes) to data. */
    public static Object decode(Object parser, byte[] data) {
        return ((Function<byte[], Object>) parser).apply(data);
    }
}
