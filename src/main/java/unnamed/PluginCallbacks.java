/*
 * Declares the activity lifecycle calls a plugin gets: attach, a detach and reattach pair around
 * configuration changes, and the final detach.
 */
package unnamed;

/**
 * A plugin that follows the host activity (Flutter's ActivityAware).
 */
public interface PluginCallbacks {
    void onAttachedToActivity(ActivityBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityBinding binding);

    void onDetachedFromActivity();
}
