/*
 * Holds one int buffer size, read once when the class loads and narrowed from the long that
 * PrefsHelper.longProperty returns.
 */
package unnamed;

public final class ChannelDefaults {
    public static final ChannelDefaults INSTANCE = new ChannelDefaults();
    public static final int defaultBuffer;

    static {
        defaultBuffer = (int) PrefsHelper.longProperty(64, 1, 2147483646, "kotlinx.coroutines.channels.defaultBuffer");
    }
}
