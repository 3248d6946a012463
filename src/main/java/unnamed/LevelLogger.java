/*
 * Four levels, each taking a tag and a message; implementations decide where the lines go.
 */
package unnamed;

/**
 * A log sink with one call per level.
 */
public interface LevelLogger {
    void logError(String tag, String msg);

    void logWarn(String tag, String msg);

    void logStatus(String tag, String msg);

    void logInfo(String tag, String msg);
}
