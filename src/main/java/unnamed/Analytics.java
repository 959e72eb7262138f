/*
 * Builds the params in one chain; if a put throws JSONException the error is silently not logged.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Logs an error as the analytics event "Error" (fatal flag, tag, message).
 */
public class Analytics {

    public static void logError(Context context, boolean fatal, String tag, String message) {
        try {
            AnalyticsUtils.logEvent(context, "Error",
                    new JSONObject().put("fatal", fatal).put("tag", tag).put("message", message));
        } catch (JSONException ignored) {
        }
    }
}
