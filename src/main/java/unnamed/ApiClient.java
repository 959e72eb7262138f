package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client for the app's server. The server address is a setting: the system property
 * "server.url", or {@link #baseUrl} set at run time. Every action URL already carries the common
 * query, so callers append "&key=value". Answers reach the {@link ApiCallback} on the main thread.
 */
public class ApiClient {
    public static String baseUrl = System.getProperty("server.url", "http://localhost:8080/api/");

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String buildUrl(String action) {
        return baseUrl + action + "?os=android&lang=" + Locale.getDefault().getLanguage();
    }

    public static String getSysInfoUrl(Long firstLaunchTime) {
        return buildUrl("sysinfo") + "&firstLaunchTime=" + firstLaunchTime;
    }

    public static void get(String url, ApiCallback callback) {
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    public static void post(String url, RequestBody body, ApiCallback callback) {
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    public static void enqueue(final Request request, final ApiCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> callback.onFailure(null, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() != null ? response.body().string() : "";
                final int code = response.code();
                response.close();
                mainHandler.post(() -> {
                    if (response.isSuccessful())
                        callback.onResponse(body, new ResponseInfo(code), request);
                    else
                        callback.onFailure(body, new ResponseInfo(code), new IOException("HTTP " + code));
                });
            }
        });
    }
}
