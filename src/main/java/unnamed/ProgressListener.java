/*
 * One callback that receives the moved byte count as an int.
 */
package unnamed;

/**
 * Told how many bytes a network transfer moved.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
