/*
 * A platform Fragment with the no-argument constructor that fragment re-creation needs; it
 * delegates to the int constructor, which stores nothing.
 */
package unnamed;

import android.app.Fragment;

/**
 * The report fragment that the lifecycle dispatcher adds to each activity (the role of androidx's
 * ReportFragment). Callbacks reports the activity's lifecycle through activity callbacks on API 29+.
 */
public class LifecycleReportFragment extends Fragment {
    public LifecycleReportFragment() {
        this(0);
    }

    public LifecycleReportFragment(int kind) {
    }

    /** Per-activity lifecycle callbacks registered on API 29+. */
    public static class Callbacks extends EmptyActivityCallbacks {
    }
}
