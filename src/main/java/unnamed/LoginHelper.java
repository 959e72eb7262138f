/*
 * nativeLogin logs StartLoginFlow and calls the callback directly. callbackLogin enqueues the
 * server's e-mail login request and leaves the answer to EmailLoginCallback.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Starts the account-service login flows for an e-mail address: the native flow opens the
 * service's verification screen at once (through the callback); the callback flow first asks the
 * server and goes on with its answer.
 */
public class LoginHelper {

    public static void nativeLogin(Context context, String email, String from, String trace, LoginCallback callback) {
        // trace is passed as both redirectFrom and trace.
        startBannerLoginFlow(context, email, from, trace, trace, callback);
    }

    public static void callbackLogin(Context context, String email, String from, String trace, LoginCallback callback) {
        startLoginFlow(context, email, from, trace, callback);
    }

    public static void startBannerLoginFlow(Context context, String email, String from, String redirectFrom, String trace, LoginCallback callback) {
        try {
            AnalyticsUtils.logEvent(context, "StartLoginFlow", new JSONObject().put("from", from).put("trace", trace));
        } catch (JSONException ignored) {
        }
        // No server call is made: the callback gets a null model and MB_LOGIN right after the
        // analytics event, even if the event could not be built.
        callback.onLoginRequested(email, from, redirectFrom, null, LoginType.MB_LOGIN);
    }

    public static void startLoginFlow(Context context, String email, String from, String redirectFrom, LoginCallback callback) {
        // EmailLoginCallback is given the same address, source, redirect and callback to carry on
        // with.
        ApiClient.enqueue(ApiClient.emailLoginRequest(email, from), new EmailLoginCallback(context, email, from, redirectFrom, callback));
    }
}
