/*
 * Keeps the look as static state shared by every page. applyTheme overwrites themeMode and
 * accentColor, and each colour getter reads them at call time, so views styled before a switch
 * keep their old colours until they are styled again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import org.json.JSONObject;

import java.util.HashSet;

/**
 * The current look (light or dark, accent colour) and the colours derived from it. applyTheme
 * reads a theme by name from the downloaded theme file: {"appTheme": {name: {"mode": "dark"|"light",
 * "accentColor": "#rrggbb"}}}; an unknown name gives the light default.
 */
public class ThemeUtils {
    /**
     * Starts light with the blue accent until applyTheme runs.
     */
    public static int themeMode = ThemeMode.Light.ordinal();
    public static int accentColor = 0xFF1E88E5;
    public static final HashSet<String> loadedThemes = new HashSet<>();

    public static void applyTheme(Activity activity, String name) {
        JSONObject theme = null;
        try {
            // An unreadable file or a missing appTheme object throws here and leaves theme null.
            // An unknown name gives null from optJSONObject. Either way, light mode and the
            // default accent follow.
            theme = new JSONObject(ThemeStore.readThemeJson(activity)).getJSONObject("appTheme").optJSONObject(name);
        } catch (Exception ignored) {
        }
        themeMode = (theme != null && "dark".equals(theme.optString("mode")) ? ThemeMode.Dark : ThemeMode.Light).ordinal();
        try {
            // For example, {"mode":"dark","accentColor":"#FF5722"} gives Dark and 0xFFFF5722. A
            // malformed colour makes parseColor throw, and the accent falls back to 0xFF1E88E5.
            accentColor = Color.parseColor(theme != null ? theme.optString("accentColor", "#1E88E5") : "#1E88E5");
        } catch (IllegalArgumentException e) {
            accentColor = 0xFF1E88E5;
        }
        // The name is recorded even when it matched no theme.
        loadedThemes.add(name);
    }

    public static boolean isDarkTheme() {
        return themeMode == ThemeMode.Dark.ordinal();
    }

    public static int getTextColor(Context context) {
        return isDarkTheme() ? 0xFFFFFFFF : 0xFF212121;
    }

    public static int getTitleTextColor(Context context) {
        return getTextColor(context);
    }

    public static int getPlaylistTextColor(Context context) {
        return getTextColor(context);
    }

    public static int getSecondaryTextColor(Context context) {
        return isDarkTheme() ? 0xFFBDBDBD : 0xFF757575;
    }

    public static int getDividerColor(Context context) {
        return isDarkTheme() ? 0xFF9E9E9E : 0xFF757575;
    }

    public static int getBackgroundColor(Context context) {
        return isDarkTheme() ? 0xFF121212 : 0xFFFFFFFF;
    }

    public static int getPanelColor(Context context) {
        return isDarkTheme() ? 0xFF212121 : 0xFFF5F5F5;
    }

    public static int getAccentColor(Context context) {
        return accentColor;
    }
}
