/*
 * markShown stamps "lasttimedisplaypush", and canShowPush reads it back to keep pushes at least an
 * hour apart.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Bookkeeping of the pushes the app shows, and the cap on how often they are shown.
 */
public class PushDisplayHelper {
    /** Pushes from the server are shown at most one an hour. */
    private static final long MIN_GAP_MS = 60 * 60 * 1000L;

    public static boolean canShowPush(Context context) {
        // A push that was never shown reads as 0, so the first push passes. After one shown at
        // 1,000,000 ms, a push at 4,600,000 is allowed and one a millisecond earlier is not.
        return System.currentTimeMillis() - PrefsHelper.getLong(context, "lasttimedisplaypush", 0L) >= MIN_GAP_MS;
    }

    public static void markShown(Context context, String type) {
        PrefsHelper.putLong(context, "lasttimedisplaypush", System.currentTimeMillis());
        try {
            AnalyticsUtils.logEvent(context, "push_display", new JSONObject().put("type", type));
        } catch (JSONException ignored) {
        }
    }
}
