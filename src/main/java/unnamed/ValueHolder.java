/*
 * Mutable four-slot tuple of untyped fields; nothing enforces what each slot holds, so readers
 * cast by position, as WebViewHandler does when it takes the registry from first and the Context
 * from fourth. A five-argument constructor delegates to the four-argument one.
 */
package unnamed;

/**
 * Four positional values. The WebView plugin uses it as the engine binding (context, messenger,
 * view factory registry, asset path resolver) and as the WebView and JavaScript-channel host APIs
 * (registry, messenger or creator, callback API or proxy, context or Handler).
 */
public final class ValueHolder {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public ValueHolder(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public ValueHolder(Object first, Object second, Object third, Object fourth, boolean fifth) {
        this(first, second, third, fourth);
    }
}
