package unnamed;

/** A log channel: its name and level. */
public final class LogTag {
    public final String name;
    public final int level;

    public LogTag(String name, int level) {
        this.name = name;
        this.level = level;
    }
}
