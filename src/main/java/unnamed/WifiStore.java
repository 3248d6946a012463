/*
 * Bounded first-in first-out store of saved items: save and saveAll both go through add while
 * holding the object's lock, and add appends and then trims from the front.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the collected Wi-Fi scans and cell lists with the time they were saved, up to a limit
 * (oldest dropped first).
 */
public final class WifiStore {
    public final int limit;
    /** Saved items, oldest first; each entry is {item, Long savedAt}. */
    public final List<Object[]> saved = new ArrayList<>();

    public WifiStore(int limit) {
        this.limit = limit;
    }

    public synchronized void save(WifiScan record, long time) {
        add(record, time);
    }

    /** Saves every item of items (a null list saves nothing). */
    public synchronized void saveAll(List items) {
        if (items == null) {
            return;
        }
        // One timestamp covers the whole batch, so every item from one call shares the same saved
        // time.
        long now = System.currentTimeMillis();
        for (Object item : items) {
            add(item, now);
        }
    }

    private void add(Object item, long time) {
        saved.add(new Object[]{item, time});
        // With limit 3, a fourth save drops the first entry; a limit of 0 keeps nothing.
        while (saved.size() > limit) {
            saved.remove(0);
        }
    }
}
