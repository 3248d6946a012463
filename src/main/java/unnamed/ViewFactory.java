/*
 * Returns the platform view stored in the instance registry under the id passed as creation
 * arguments, and fails fast when no View is found.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Factory of the "plugins.flutter.io/webview" platform view: the view is the View that the registry
 * holds under the id given as the creation argument.
 */
public final class ViewFactory {
    public final InstanceRegistry registry;

    public ViewFactory(InstanceRegistry registry) {
        this.registry = registry;
    }

    public View create(Context context, int viewId, Object args) {
        // args must be a Number; an Integer 5 and a Long 5 both look up id 5, and any other type
        // fails the cast.
        Object instance = registry.getInstance(((Number) args).longValue());
        // instanceof is also false for null, so a missing id throws here too.
        if (!(instance instanceof View)) {
            throw new IllegalStateException("Unable to find a View instance: " + args + ", " + instance);
        }
        return (View) instance;
    }
}
