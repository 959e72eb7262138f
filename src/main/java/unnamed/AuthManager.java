/*
 * Static session store backed by PrefsHelper. login writes the token and profile fields and then
 * notifies. logout removes the account's keys in one editor batch, marks ApiClient logged out and
 * then notifies. Listeners are AuthListener objects added by pages; notifyListeners walks a copy
 * of the list and drops any whose page is gone. Nothing synchronizes the static list.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in session: keeps a login the server granted ({"token","profile"}) in the
 * preferences the app reads (islogin, loginType, useremail, username, logintoken), drops it on
 * logout, and tells its listeners whenever the login changes.
 */
public class AuthManager {
    /**
     * Static, so entries outlive the pages that added them; an entry leaves only when its
     * onAuthChanged returns false.
     */
    private static final ArrayList<AuthListener> listeners = new ArrayList<>();

    public static void addListener(AuthListener listener) {
        listeners.add(listener);
    }

    /** The stored session token; empty when signed out. */
    public static String getToken(Context context) {
        // Because the default is empty, a caller that appends the token to a URL sends an empty
        // value when signed out.
        return PrefsHelper.getString(context, "logintoken", "");
    }

    public static void login(Context context, JSONObject answer, String loginType) {
        // A missing or non-object "profile" becomes an empty object, so email and name are stored
        // as "" and isvip as false instead of throwing.
        JSONObject profile = answer.optJSONObject("profile");
        if (profile == null)
            profile = new JSONObject();
        // optString gives "" for a missing "token", so such an answer still marks the user logged
        // in, with an empty token.
        PrefsHelper.putString(context, "logintoken", answer.optString("token"));
        PrefsHelper.putBoolean(context, "islogin", true);
        PrefsHelper.putBoolean(context, "keyislocallogin", false);
        PrefsHelper.putString(context, "loginType", loginType);
        PrefsHelper.putString(context, "useremail", profile.optString("email"));
        PrefsHelper.putString(context, "username", profile.optString("name"));
        PrefsHelper.putBoolean(context, "isvip", profile.optBoolean("isVip"));
        // Listeners run only after every write, so AccountUtils already sees the new state.
        notifyListeners();
    }

    /** Also drops what belonged to the account: its VIP state, coins and purchases. */
    public static void logout(Context context) {
        // One editor with apply() changes all keys together and writes them asynchronously.
        // keyisfacebooklogin is cleared here even though login never sets it.
        PrefsHelper.prefs(context).edit().remove("logintoken").remove("loginType").remove("useremail")
                .remove("username").remove("myinfo").remove("isvip").remove("coins").remove("owneditems")
                .putBoolean("islogin", false).putBoolean("keyislocallogin", false)
                .putBoolean("keyisfacebooklogin", false).apply();
        ApiClient.setLoggedIn(false);
        notifyListeners();
    }

    private static void notifyListeners() {
        // Iterating over a copy lets dead listeners be removed from the list without a
        // ConcurrentModificationException.
        for (AuthListener listener : new ArrayList<>(listeners)) {
            if (!listener.onAuthChanged())
                listeners.remove(listener);
        }
    }
}
