/*
 * Keeps one class loader, set in the constructor, for later class lookups.
 */
package unnamed;

/**
 * Holds the class loader in which the window-extensions classes are looked up.
 */
public final class ExtensionsLoader {
    public final Object classLoader;

    public ExtensionsLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
