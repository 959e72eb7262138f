/*
 * Reaches into TaskRunner's shared executor; the dropped tasks never run and nothing reports them.
 */
package unnamed;

/**
 * Drops the background tasks still waiting in TaskRunner's queue (the running one finishes).
 */
public class TaskPool {

    public static void clear() {
        // Tasks submitted after this still execute normally.
        TaskRunner.executor.getQueue().clear();
    }
}
