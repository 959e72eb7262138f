/*
 * Sends one LoginResult event with the success flag and reason. A JSON error only drops the event.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.utils.AnalyticsUtils;

/** Logs how a login attempt ended. */
public class LoginLogger {

    public static void logAuthResult(Context context, boolean success, String reason) {
        try {
            AnalyticsUtils.logEvent(context, "LoginResult", new JSONObject().put("success", success).put("reason", reason));
        } catch (JSONException ignored) {
        }
    }
}
