/*
 * Mutable scan entry, with a helper that formats the low 48 bits of a long as six hex groups.
 */
package unnamed;

/** One Wi-Fi scan entry; timestamp is wall-clock ms. */
public class WifiScan {
    public long mac;
    public int rssi;
    public String ssid;
    public long timestamp;
    public int frequency;

    /** The 48-bit MAC as "aa:bb:cc:dd:ee:ff"; the inverse of Logger.normalize. */
    public static String macToString(long mac) {
        StringBuilder sb = new StringBuilder(17);
        for (int shift = 40; shift >= 0; shift -= 8) {
            // Bytes are taken from most to least significant in lowercase, so mac 1 gives
            // "00:00:00:00:00:01" and bits above 48 are ignored.
            sb.append(String.format("%02x", (mac >> shift) & 255));
            if (shift > 0) {
                sb.append(':');
            }
        }
        return sb.toString();
    }
}
