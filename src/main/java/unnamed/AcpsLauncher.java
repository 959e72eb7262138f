/*
 * Posts the task to the main looper, so even a caller on the main thread sees it run only after
 * the current message finishes.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Starts an ACPS v2 task on the main thread once the launch being handled has finished. */
public class AcpsLauncher {

    public static void launch(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
