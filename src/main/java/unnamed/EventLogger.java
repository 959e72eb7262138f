/*
 * Logs the action name as the event name, passing null in place of parameters.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Logs one user action as an analytics event.
 */
public class EventLogger {

    public static void logAction(String action, Context context) {
        AnalyticsUtils.logEvent(context, action, null);
    }
}
