/*
 * Callback told the path of a new file and where it came from.
 */
package unnamed;

/** Told when a new file (e.g. an ephemeris file) is available, with where it came from. */
public interface FilePathListener {

    void onFilePathChanged(String path, String source);
}
