/*
 * All four entry points forward to one single-thread executor, so tasks run one at a time in
 * submission order. TaskPool can empty the executor's pending queue.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's one background thread: every spelling runs the task off the UI thread, in order.
 */
public class TaskRunner {
    /**
     * With one core thread and an unbounded queue, execute never rejects a task for capacity while
     * the pool runs.
     */
    static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void run(Runnable task) {
        execute(task);
    }

    public static void submit(Runnable task) {
        execute(task);
    }

    public static void post(Runnable task) {
        execute(task);
    }
}
