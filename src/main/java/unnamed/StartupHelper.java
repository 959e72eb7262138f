/*
 * firstlaunchtime is written only while it reads 0, so later launches keep the first value, and
 * the callback runs every time.
 */
package unnamed;

import android.app.Activity;

/**
 * Early start-up work of MainPage: records the first launch time once, then runs the callback.
 */
public class StartupHelper {

    public static void init(Activity activity, Runnable callback) {
        if (PrefsHelper.getLong(activity, "firstlaunchtime", 0L) == 0L)
            PrefsHelper.putLong(activity, "firstlaunchtime", System.currentTimeMillis());
        callback.run();
    }
}
