package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StandInServer;

/** Test support: the server stand-in on a free loopback port, set as the app's server. */
public class StandIn {
    public static StandInServer start(String dataDir) throws IOException {
        StandInServer server = new StandInServer(0, new File(dataDir));
        // Static and shared by the whole app, so each start replaces the address set by any
        // earlier test.
        ApiClient.baseUrl = server.url();
        return server;
    }

    /** Calls an action of the stand-in directly ("action?k=v&..."); the answer's payload. */
    public static JSONObject call(StandInServer server, String actionAndQuery) throws IOException, JSONException {
        // Strips the query to get the action name, so "verifyEmailLogin?requestId=7&code=1" gives
        // "verifyEmailLogin". The answer's payload sits under that key.
        String action = actionAndQuery.replaceAll("\\?.*", "");
        // execute blocks the calling thread, and try-with-resources closes the response once the
        // body has been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + actionAndQuery).build()).execute()) {
            return new JSONObject(response.body().string()).getJSONObject(action);
        }
    }

    /** Signs an account in on the stand-in and stores the login on the device, as a finished e-mail login does. */
    public static JSONObject signIn(StandInServer server, Context context, String email) throws IOException, JSONException {
        String requestId = call(server, "emailLogin?email=" + email).getJSONObject("emailAuthModel").getString("requestId");
        JSONObject answer = call(server, "verifyEmailLogin?requestId=" + requestId + "&code=" + server.loginCodes.get(requestId)[1]);
        AuthManager.login(context, answer, "email");
        return answer;
    }

    /** Runs the main looper until the condition holds (server answers arrive from OkHttp's threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline. The condition is checked before each idle, so a condition that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives OkHttp's threads time to post their answers before the next
            // idle.
            Thread.sleep(10);
        }
    }
}
