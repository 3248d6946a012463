/*
 * Runs one of two checks on a payload, chosen by mode. Mode 0 uses the ExtensionsLoader's class
 * loader to confirm that WindowExtensionsProvider declares a public getWindowExtensions returning
 * exactly WindowExtensions. Any other mode packs a VersionTriple into a BigInteger ordered by
 * major, then minor, then patch. Failures such as a missing class or method are rethrown
 * unwrapped.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;

public final class WindowCapabilityTask extends FunctionBase implements ValueTask {
    public final int mode;
    public final Object payload;

    public WindowCapabilityTask(int mode, Object payload) {
        super(0);
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final Object execute() {
        try {
            switch (this.mode) {
                case 0: {
                    // True when the provider exposes a public getter returning the extensions type
                    ExtensionsLoader loader = (ExtensionsLoader) this.payload;
                    Class<?> providerClass = ((ClassLoader) loader.classLoader)
                            .loadClass("androidx.window.extensions.WindowExtensionsProvider");
                    // getDeclaredMethod finds only methods declared on the provider class itself
                    // and throws NoSuchMethodException when none exists. Both classes come from
                    // the same loader so the return-type equals check can match.
                    Method getter = providerClass.getDeclaredMethod("getWindowExtensions");
                    Class<?> extensionsClass = ((ClassLoader) loader.classLoader)
                            .loadClass("androidx.window.extensions.WindowExtensions");
                    return getter.getReturnType().equals(extensionsClass)
                            && Modifier.isPublic(getter.getModifiers());
                }
                default: {
                    // Packs the three parts into a single comparable number
                    VersionTriple version = (VersionTriple) this.payload;
                    // major takes bits 64 and up, minor bits 32 to 63, and patch bits 0 to 31, so
                    // comparison follows version order while minor and patch fit in 32 bits. For
                    // example, 1.2.3 gives 2^64 + 2·2^32 + 3 = 18446744082299486211.
                    return BigInteger.valueOf(version.major).shiftLeft(32).or(BigInteger.valueOf(version.minor)).shiftLeft(32)
                            .or(BigInteger.valueOf(version.patch));
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Rethrows the caught Throwable unwrapped; the erased generic cast keeps it from being
     * checked.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
