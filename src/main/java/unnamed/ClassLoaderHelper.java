/*
 * Resolves a descriptor's className through this class's own loader and turns a missing class into
 * null.
 */
package unnamed;

/**
 * Loads the class a plugin descriptor names, or gives null when there is none.
 */
public final class ClassLoaderHelper {
    public static Class loadClass(PluginDescriptor plugin) {
        try {
            // Passing true runs the class's static initializers as it loads.
            return Class.forName(plugin.className, true, ClassLoaderHelper.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
