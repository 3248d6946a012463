/*
 * Takes a name, a scheduler and a kind but keeps none of them, and start does nothing.
 */
package unnamed;

/**
 * The age counter of one data kind (0 cell, 1 Wi-Fi) on a scheduler; the program reads no age from it.
 */
public final class AgeCounter {
    public AgeCounter(String name, LooperTaskExecutor scheduler, int type) {
    }

    public void start() {
    }
}
