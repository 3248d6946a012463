/*
 * Wraps the attached activity in one final field, typed as Object though the constructor accepts
 * only an Activity.
 */
package unnamed;

import android.app.Activity;

/**
 * What an activity-aware plugin is given when an activity attaches (Flutter's ActivityPluginBinding).
 */
public final class ActivityBinding {
    public final Object activity;

    public ActivityBinding(Activity activity) {
        this.activity = activity;
    }
}
