/*
 * Base64-encodes bytes without line breaks; the String overload first converts to UTF-8 bytes, so
 * "hi" becomes "aGk=".
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes values the location SDK stores or sends (Base64, no line breaks).
 */
public final class ValueCodec {
    public static String encode(byte[] value) {
        return Base64.encodeToString(value, Base64.NO_WRAP);
    }

    public static String encode(String value) {
        return encode(value.getBytes(StandardCharsets.UTF_8));
    }
}
