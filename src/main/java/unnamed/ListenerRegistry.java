/*
 * One static thread-safe set; adding the same listener twice keeps a single entry.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Listeners registered with the location SDK before its core starts.
 */
public final class ListenerRegistry {
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
}
