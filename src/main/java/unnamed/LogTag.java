/*
 * Built from a channel name and a level; the class has no other members.
 */
package unnamed;

/** A log channel, made with its name and level. */
public final class LogTag {
    public LogTag(String name, int level) {
    }
}
