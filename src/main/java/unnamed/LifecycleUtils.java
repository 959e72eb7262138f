/*
 * Two static calls share one timestamp. onAppStopped records the time, and reportForeground logs
 * AppBackground or AppForeground with the given reason. Foreground events also carry the time
 * spent away.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Logs the app's moves between foreground and background, with how long it was away.
 */
public class LifecycleUtils {
    /**
     * This stays zero until the first stop and is never reset, so each return is measured from the
     * latest stop.
     */
    private static long stoppedAt;

    public static void onAppStopped() {
        stoppedAt = System.currentTimeMillis();
    }

    public static void reportForeground(Context context, boolean toBackground, int reason) {
        try {
            JSONObject params = new JSONObject().put("reason", reason);
            // Time away is in whole seconds by integer division, so 90500 ms gives 90. It is left
            // out before any stop.
            if (!toBackground && stoppedAt > 0)
                params.put("awaySeconds", (System.currentTimeMillis() - stoppedAt) / 1000);
            AnalyticsUtils.logEvent(context, toBackground ? "AppBackground" : "AppForeground", params);
        } catch (JSONException ignored) {
        }
    }
}
