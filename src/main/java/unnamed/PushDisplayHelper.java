package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Bookkeeping of the pushes the app shows.
 */
public class PushDisplayHelper {

    public static void markShown(Context context, String type) {
        PrefsHelper.putLong(context, "lasttimedisplaypush", System.currentTimeMillis());
        try {
            AnalyticsUtils.logEvent(context, "push_display", new JSONObject().put("type", type));
        } catch (JSONException ignored) {
        }
    }
}
