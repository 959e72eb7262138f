package lanmevia.mb32.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's static helpers: analytics logging and small device checks.
 */
public class AnalyticsUtils {
    private static final String TAG = "Analytics";

    /** Leftover of a stripped debug log: its message is gone from every call. */
    public static void logDebug() {
    }

    public static void logEvent(Context context, String name, JSONObject params) {
        Log.i(TAG, name + (params != null ? " " + params : ""));
    }

    public static boolean isAnyAppInstalled(Context context, JSONArray packageNames) {
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < packageNames.length(); i++) {
            try {
                pm.getPackageInfo(packageNames.optString(i), 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
