/*
 * A process-wide map from a point's name to the elapsed realtime of its last mark. Repeated marks
 * overwrite the earlier time, and the concurrent map lets any thread mark.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Marks named points of the location flow with their elapsed realtime (the latest per name). */
public final class AocRecorder {
    public static final AocRecorder instance = new AocRecorder();
    public final Map<String, Long> marks = new ConcurrentHashMap<>();

    public void mark(String name) {
        marks.put(name, SystemClock.elapsedRealtime());
    }
}
