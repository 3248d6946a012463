/*
 * Three public fields with no logic: a raw list of pending scans, a count kept apart from
 * items.size(), and a busy flag.
 */
package unnamed;

import java.util.ArrayList;

/** The network locator's scan queue: pending scans, their count and whether one is running. */
public final class ScanScheduler {
    public final ArrayList items = new ArrayList();
    public int count;
    public boolean busy;
}
