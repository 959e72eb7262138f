/*
 * Runs a two-step e-mail login on one layout. Without an authorization model, the button sends the
 * typed address. Once a model is known, from the extras or from onLoginRequested, showStep
 * switches the same screen to code entry, and the button verifies the code against the model's
 * requestId. Each submit disables the button until a reply enables it again. A verified code
 * stores the login through AuthManager under loginType(), which subclasses override, then opens
 * MainPage with this screen's extras.
 */
package lanmevia.mb32.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.model.EmailAuthorizationModel;
import mb32u.music.player.free.download.R;
import okhttp3.Request;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.AuthManager;
import unnamed.EmailLoginCallback;
import unnamed.GsonProvider;
import unnamed.LoginCallback;
import unnamed.LoginLogger;
import unnamed.LoginType;
import unnamed.ResponseInfo;

/**
 * E-mail login: unless the caller already requested a code (extra "emailAuthModel"), asks for the
 * address (extra "userEmail" fills it in) and sends the login request; then takes the code the
 * server mailed and logs in with it. On success the app is restarted logged in, with the extras
 * this screen was opened with.
 */
public class EmailVerificationLoginActivity extends AppCompatActivity implements LoginCallback {
    private TextView messageView;
    private EditText emailView;
    private EditText codeView;
    private Button submitButton;
    /**
     * from and redirectFrom come from the extras ("" when absent) and go with the login request
     * and the result log.
     */
    private String from;
    private String redirectFrom;
    /**
     * Null during the address step; non-null means a code was issued and the screen is in the code
     * step.
     */
    private EmailAuthorizationModel authModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        messageView = findViewById(R.id.email_login_message);
        emailView = findViewById(R.id.email_login_email);
        codeView = findViewById(R.id.email_login_code);
        submitButton = findViewById(R.id.email_login_submit);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        from = extras.getString("from", "");
        redirectFrom = extras.getString("redirectFrom", "");
        emailView.setText(extras.getString("userEmail", ""));
        String model = extras.getString("emailAuthModel");
        if (model != null)
            authModel = GsonProvider.GSON.fromJson(model, EmailAuthorizationModel.class);
        showStep();
        submitButton.setOnClickListener(v -> submit());
    }

    /** The login type the app records for the settings page. */
    protected String loginType() {
        return "email";
    }

    @Override
    public void onLoginRequested(String userEmail, String from, String redirectFrom, EmailAuthorizationModel emailAuthModel, LoginType loginType) {
        authModel = emailAuthModel;
        showStep();
    }

    private void showStep() {
        // Enabled again on every call, so a reply that moves to the code step also ends the wait
        // started in submit.
        submitButton.setEnabled(true);
        if (authModel == null)
            return;
        emailView.setEnabled(false);
        codeView.setVisibility(View.VISIBLE);
        submitButton.setText(R.string.email_login_verify);
        messageView.setText(getString(R.string.email_login_code_sent, authModel.email));
    }

    private void submit() {
        submitButton.setEnabled(false);
        if (authModel == null) {
            String email = emailView.getText().toString().trim();
            ApiClient.enqueue(ApiClient.emailLoginRequest(email, from), new EmailLoginCallback(this, email, from, redirectFrom, this) {
                @Override
                public void onFailure(String body, ResponseInfo info, Throwable error) {
                    // The base class handles the error first; only then is the button enabled
                    // again so the address can be sent again.
                    super.onFailure(body, info, error);
                    submitButton.setEnabled(true);
                }
            });
            return;
        }
        String code = codeView.getText().toString().trim();
        // The code is checked against the requestId of the issued model, not against the address.
        ApiClient.enqueue(ApiClient.verifyEmailLoginRequest(authModel.requestId, code), new ApiCallback(this) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                try {
                    // A reply without a "verifyEmailLogin" object throws here and is handled as a
                    // failed code.
                    AuthManager.login(context, new JSONObject(body).getJSONObject("verifyEmailLogin"), loginType());
                } catch (JSONException e) {
                    onFailure(body, info, e);
                    return;
                }
                LoginLogger.logAuthResult(context, true, from);
                // This screen's own extras travel on, with isLogIn forced to true so MainPage
                // starts logged in.
                Intent intent = new Intent(context, MainPage.class).putExtras(getIntent()).putExtra("isLogIn", true);
                // If a MainPage is already in the task, CLEAR_TOP closes the screens above it, so
                // BACK does not return to the login.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                LoginLogger.logAuthResult(context, false, from);
                // Every failure, a network error or a bad reply included, shows the wrong-code
                // message.
                messageView.setText(R.string.email_login_wrong_code);
                submitButton.setEnabled(true);
            }
        });
    }
}
