/*
 * cancelStatus clears the flag first and logs reason as an analytics event only when log is true.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.utils.AnalyticsUtils;

/** Whether a status indicator is up; MainPage takes it down at start-up, giving the reason. */
public class StatusManager {
    /**
     * Static, so one flag is shared by every caller in the process.
     */
    public static boolean isStatusShown;

    public static void cancelStatus(Context context, boolean log, String reason) {
        isStatusShown = false;
        if (log)
            AnalyticsUtils.logEvent(context, reason);
    }
}
