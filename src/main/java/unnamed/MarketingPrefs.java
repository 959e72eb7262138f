/*
 * Opens the app-private "marketing" preferences file so every caller uses the same name and mode.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preference file of the marketing settings (keys "enabled", "promotion", "expenditure").
 */
public class MarketingPrefs {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("marketing", Context.MODE_PRIVATE);
    }
}
