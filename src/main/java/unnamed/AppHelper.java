/*
 * Logs in with a token through the server's tokenLogin action and reports one result to the caller
 * after hiding the loading view and logging the outcome; also forwards a popup request's dialog
 * type to PopupDialogManager.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.info.PopupDialogManager;
import okhttp3.Request;

/**
 * Cross-app entry points: logging in with the token of an account another of the maker's apps
 * signed in, and showing a popup dialog request at once.
 */
public class AppHelper {

    /** loadingView, when given, is hidden once the server has answered. */
    public static void loginWithToken(final Context context, TokenLoginRequest request, final TokenLoginCallback callback,
                                      final View loadingView, final String trace) {
        ApiClient.enqueue(ApiClient.tokenLoginRequest(request.token), new ApiCallback(context) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request call) {
                // A body that is not JSON, or that lacks the "tokenLogin" object, counts as a
                // failed login.
                try {
                    AuthManager.login(context, new JSONObject(body).getJSONObject("tokenLogin"), "mb_id");
                    done(true);
                } catch (JSONException e) {
                    done(false);
                }
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                // Overridden without super, so the default onResponse is not reached and done runs
                // once per request.
                done(false);
            }

            // Runs on the main thread, where ApiClient posts its answers, so it may touch the
            // view; trace tags the logged result.
            private void done(boolean success) {
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                LoginLogger.logAuthResult(context, success, "TokenLogin:" + trace);
                callback.onLoginResult(success);
            }
        });
    }

    public static void showDialog(Context context, PopupDialogManager.PopupDialogRequest request) {
        // Only the request's dialog type is passed on.
        PopupDialogManager.showDialog(context, request.dialogType);
    }
}
