/*
 * Declares the engine lifecycle pair for a plugin: attach hands it the engine binding, and detach
 * passes back the same binding.
 */
package unnamed;

/**
 * A plugin attached to an engine (Flutter's FlutterPlugin); the binding is a ValueHolder of context,
 * messenger, view factory registry and asset path resolver.
 */
public interface PluginContract {
    void onAttachedToEngine(ValueHolder binding);

    void onDetachedFromEngine(ValueHolder binding);
}
