/*
 * Plain mutable holder for a request's priority, flags, retries and label.
 */
package unnamed;

import java.util.HashSet;

public final class RequestState {
    public int priority;
    public int flags;
    public HashSet pending;
    public int retries;
    public String label;
}
