package unnamed;

import android.os.SystemClock;

/** One collection session; holder keeps its collector (value), set once collection runs. */
public final class CollectionSession {
    public SessionHolder holder;
    /** elapsedRealtime of the last refresh. */
    public long refreshedAt;

    /** Marks the session as current again. */
    public void refresh() {
        refreshedAt = SystemClock.elapsedRealtime();
    }
}
