/*
 * Formats an iBeacon proximity UUID from raw advertisement bytes.
 */
package unnamed;

/** iBeacon frame helpers. */
public final class BeaconUtils {
    /** The proximity UUID in bytes 2..17 of an Apple iBeacon payload, as 8-4-4-4-12 hex text. */
    public static String parseUuid(byte[] payload) {
        StringBuilder sb = new StringBuilder(36);
        for (int i = 2; i < 18; i++) {
            // Dashes go before bytes 6, 8, 10 and 12, giving groups of 4, 2, 2, 2 and 6 bytes; 32
            // hex digits plus 4 dashes make 36 chars, and a payload under 18 bytes throws.
            if (i == 6 || i == 8 || i == 10 || i == 12) {
                sb.append('-');
            }
            sb.append(String.format("%02x", payload[i] & 255));
        }
        return sb.toString();
    }
}
