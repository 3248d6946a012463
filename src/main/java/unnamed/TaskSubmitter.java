/*
 * Single-method interface that accepts a Runnable and returns nothing.
 */
package unnamed;

/**
 * Takes tasks to run (the role of Flutter's DartMessenger.DartMessengerTaskQueue).
 */
public interface TaskSubmitter {
    void submit(Runnable task);
}
