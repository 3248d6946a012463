/*
 * Holds factories in a public HashMap keyed by view type; registering a type again replaces the
 * earlier factory.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's platform-view factories by view type (Flutter's PlatformViewRegistry).
 */
public final class ViewFactoryRegistry {
    public final Map<String, ViewFactory> factories = new HashMap<>();
}
