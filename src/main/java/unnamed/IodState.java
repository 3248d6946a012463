/*
 * Process-wide static state: update stores a scene and marks it known, matches tests the current
 * scene against a scene list, report logs results, and listeners is a thread-safe set. The flags
 * are volatile, so writes from one thread are seen by the others.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The current motion scene as the SDK's feedback reports it, and the reporting of IOD results.
 */
public final class IodState {
    /** True once a scene has been reported. */
    public static volatile boolean active;
    public static volatile int scene;
    /** True while the network-location path may be asked for a fix. */
    public static volatile boolean ready;
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    /** Takes a scene from the SDK's feedback. */
    public static void update(int newScene) {
        scene = newScene;
        active = true;
    }

    /**
     * Whether the current scene is named by the comma-separated scene list ("FULL" names every
     * scene); false before any scene is known.
     */
    public static boolean matches(String scenes) {
        // A null or empty list matches nothing, whatever the scene.
        if (!active || scenes == null || scenes.isEmpty()) {
            return false;
        }
        if ("FULL".equals(scenes)) {
            return true;
        }
        // Entries are trimmed and compared as text with the scene number, so with scene 3 the list
        // "1, 3" matches while "13" does not.
        for (String s : scenes.split(",")) {
            if (s.trim().equals(String.valueOf(scene))) {
                return true;
            }
        }
        return false;
    }

    /** Reports an IOD result under the given command tag. */
    public static void report(int iodScene, int confidence, String command) {
        // Logs the scene and confidence joined by a comma, such as "2,80", with command as the
        // tag.
        Logger.debug(command, iodScene + "," + confidence);
    }
}
