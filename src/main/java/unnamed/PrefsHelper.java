/*
 * Wraps one SharedPreferences file named after the package plus "_preferences", the same name
 * Android's default preferences use. Each getter reads through prefs(context), and each putter
 * opens an editor and applies it. Reads therefore see a write at once while the disk write happens
 * later; syncKey is the one path that commits.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's one preference store. Callers use both argument orders (value first or last), so both
 * are given.
 */
public class PrefsHelper {
    /** The "opentimecount" value as first read in this process (MainPage.onStart); -1 until then. */
    public static int cachedOpenTimeCount = -1;

    public static SharedPreferences prefs(Context context) {
        // Any Context of the app yields the same file, since the name depends only on the package.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        // Like the other typed getters, this throws ClassCastException when the key holds a value
        // of another type.
        return prefs(context).getString(key, def);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "".
        return getString(context, key, "");
    }

    public static String getStringWithDefault(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static boolean hasKey(Context context, String key) {
        return prefs(context).contains(key);
    }

    /** Writes the key's String value through to storage at once (putString writes it later). */
    public static void syncKey(Context context, String key) {
        // A missing key reads as null here, and putString with null removes the key, so syncKey on
        // an absent key commits its removal.
        prefs(context).edit().putString(key, getString(context, key, null)).commit();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static int getInt(int def, Context context, String key) {
        return getInt(context, key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putInt(int value, Context context, String key) {
        putInt(context, key, value);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static long getLong(long def, String key, Context context) {
        return getLong(context, key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putLong(long value, String key, Context context) {
        putLong(context, key, value);
    }

    public static JSONArray getJSONArray(Context context, String key) {
        try {
            // A missing key ("[]") and unparseable text both give an empty array, never null.
            return new JSONArray(getString(context, key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static void putJsonArray(Context context, String key, JSONArray value) {
        // Stored as its JSON text, which getJSONArray parses back into a new array.
        putString(context, key, value.toString());
    }
}
