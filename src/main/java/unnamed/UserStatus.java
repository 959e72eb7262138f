/*
 * Reads VIP state from two sources and keeps one of them current. isVip ORs a cached server flag
 * in preferences with CoinManager's ad-free check, and refresh is the writer of that flag here.
 * Because refresh runs asynchronously through ApiClient, isVip shows a new server value only after
 * the callback has stored it.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

/**
 * The user's VIP (ad-free) state: the server's VIP flag for the signed-in account, or an unexpired
 * remove-ads purchase. refresh() re-opens the server session with the stored token, takes the
 * account's profile from the answer and hands it to the sync listeners; a token the server no
 * longer knows logs the user out.
 */
public class UserStatus {

    public static boolean isVip(Context context) {
        return PrefsHelper.getBoolean(context, "isvip", false) || CoinManager.isAdFree(context);
    }

    public static void refresh(Context context) {
        String token = AuthManager.getToken(context);
        // An empty token returns without a request, and the stored flag keeps its last value.
        if (token.isEmpty())
            return;
        ApiClient.enqueue(ApiClient.tokenLoginRequest(token), new ApiCallback(context) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                try {
                    // A missing tokenLogin or profile object throws JSONException, which is
                    // swallowed. Neither the flag nor the listeners change then.
                    JSONObject profile = new JSONObject(body).getJSONObject("tokenLogin").getJSONObject("profile");
                    // optBoolean yields false when isVip is absent, so such a profile clears the
                    // flag.
                    PrefsHelper.putBoolean(context, "isvip", profile.optBoolean("isVip"));
                    SyncEventDispatcher.instance.dispatch(profile);
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                // A 5xx answer, or a failure with no response info, keeps the login and the cached
                // flag.
                if (info != null && info.code >= 400 && info.code < 500)
                    AuthManager.logout(context);
            }
        });
    }
}
