/*
 * Parses the e-mail login answer and turns its emailAuthModel into an EmailAuthorizationModel with
 * Gson. It passes that model, together with the original email, from and redirectFrom, to the
 * LoginCallback. A body that fails to parse goes to the same onFailure as a failed request.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.model.EmailAuthorizationModel;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/**
 * Answer of the e-mail login request ({"emailLogin":{"loginType":"auth"|"mb","emailAuthModel":{…}}}):
 * hands the verification to the callback; a failed request is logged and the user told to retry.
 */
public class EmailLoginCallback extends ApiCallback {
    private final String email;
    private final String from;
    private final String redirectFrom;
    private final LoginCallback callback;

    public EmailLoginCallback(Context context, String email, String from, String redirectFrom, LoginCallback callback) {
        super(context);
        this.email = email;
        this.from = from;
        this.redirectFrom = redirectFrom;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        try {
            // Needs both the emailLogin object and its emailAuthModel; if either is missing, a
            // JSONException is thrown.
            JSONObject answer = new JSONObject(body).getJSONObject("emailLogin");
            EmailAuthorizationModel model = GsonProvider.GSON.fromJson(
                    answer.getJSONObject("emailAuthModel").toString(), EmailAuthorizationModel.class);
            // Any loginType other than "mb", including a missing one, becomes AUTH_LOGIN.
            LoginType type = "mb".equals(answer.optString("loginType")) ? LoginType.MB_LOGIN : LoginType.AUTH_LOGIN;
            callback.onLoginRequested(email, from, redirectFrom, model, type);
        } catch (JSONException e) {
            onFailure(body, info, e);
        }
    }

    @Override
    public void onFailure(String body, ResponseInfo info, Throwable error) {
        // Parse failures and network failures are logged under the same label.
        LoginLogger.logAuthResult(context, false, "EmailLoginRequest");
        Toast.makeText(context, R.string.try_again, Toast.LENGTH_SHORT).show();
    }
}
