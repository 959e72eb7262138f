/*
 * Builds every server URL as baseUrl + action + "?" + the common query, wraps it into an OkHttp
 * GET or a form or JSON POST, and sends it through one shared OkHttpClient. Its in-memory cookie
 * jar keeps one cookie per name and sends all of them with every request, and setLoggedIn(false)
 * empties it under the same lock. enqueue reads the whole body off the main thread and posts the
 * outcome to the main looper: 2xx goes to onResponse, any other status or a network error to
 * onFailure.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client for the app's server. The server address is a setting: the system property
 * "server.url", or {@link #baseUrl} set at run time. Every action URL already carries the common
 * query, so callers append "&key=value". Answers reach the {@link ApiCallback} on the main thread.
 * The server's session cookie is kept in memory and dropped on logout.
 */
public class ApiClient {
    /**
     * Read once when the class loads; actions are appended directly, so the value ends with "/".
     */
    public static String baseUrl = System.getProperty("server.url", "http://localhost:8080/api/");

    /**
     * Shared by the jar and setLoggedIn and guarded by the jar's monitor.
     */
    private static final List<Cookie> cookies = new ArrayList<>();
    private static final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            // A received cookie replaces any stored one with the same name, whatever its domain or
            // path: storing "session=a" and then "session=b" leaves only "session=b".
            for (Cookie cookie : received) {
                for (int i = cookies.size() - 1; i >= 0; i--) {
                    if (cookies.get(i).name().equals(cookie.name()))
                        cookies.remove(i);
                }
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            // Returns a copy, so OkHttp works on a snapshot that later saves or a logout cannot
            // change; every stored cookie goes with every URL.
            return new ArrayList<>(cookies);
        }
    }).build();
    /**
     * Callbacks are posted here because OkHttp calls back on its own worker threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** The common query every action URL carries. */
    public static String getDefaultQuery() {
        // With an English default locale this gives "os=android&lang=en"; it is read on each call,
        // so a locale change applies to later URLs.
        return "os=android&lang=" + Locale.getDefault().getLanguage();
    }

    public static String buildUrl(String action) {
        // buildUrl("sysinfo") gives baseUrl + "sysinfo?os=android&lang=en"; values that callers
        // append are not encoded.
        return baseUrl + action + "?" + getDefaultQuery();
    }

    public static String pageUrl(String page) {
        return buildUrl("getPage") + "&page=" + page;
    }

    public static String getOnboardingArtistsUrl() {
        return buildUrl("getOnboardingArtists");
    }

    public static String getTopMusicByArtistsUrl() {
        return buildUrl("getTopMusicByArtists");
    }

    public static String topMusicByArtistsUrl() {
        return getTopMusicByArtistsUrl();
    }

    public static String getOnboardingMusicUrl() {
        return buildUrl("getOnboardingMusic");
    }

    public static String onboardingMusicUrl() {
        return getOnboardingMusicUrl();
    }

    /** The detail (with its items) of one object, e.g. type "playlist". */
    public static String buildQuery(String id, String type) {
        // The type also names the action: buildQuery("42", "playlist") gives baseUrl + "playlist?"
        // + the common query + "&id=42&type=playlist".
        return buildUrl(type) + "&id=" + id + "&type=" + type;
    }

    public static String buildPlaylistUrl(String id) {
        return buildQuery(id, "playlist");
    }

    /** Playlist metadata for the ids POSTed as JSON {"ids":[...]}, with owner and song count when asked. */
    public static String buildPlaylistsUrl(boolean withOwner, boolean withCount) {
        // Only builds the URL; the caller POSTs the ids body.
        return buildUrl("getPlaylists") + "&withOwner=" + withOwner + "&withCount=" + withCount;
    }

    public static Request playlistRequest(String id) {
        return new Request.Builder().url(buildPlaylistUrl(id)).build();
    }

    /** The playlist's songs from the offset on. */
    public static Request playlistRequest(int offset, String id) {
        // A GET; offset 50 adds "&offset=50" after the id and type.
        return new Request.Builder().url(buildPlaylistUrl(id) + "&offset=" + offset).build();
    }

    public static Request emailLoginRequest(String email, String from) {
        return form("emailLogin", new FormBody.Builder().add("email", email).add("from", from));
    }

    /** Opens a server session with a token the server granted (to this app or another of the maker's). */
    public static Request tokenLoginRequest(String token) {
        return form("tokenLogin", new FormBody.Builder().add("token", token));
    }

    /** Checks the code the server mailed for an e-mail login. */
    public static Request verifyEmailLoginRequest(String requestId, String code) {
        return form("verifyEmailLogin", new FormBody.Builder().add("requestId", requestId).add("code", code));
    }

    public static Request createPlaylistRequest(String name) {
        return form("createPlaylist", new FormBody.Builder().add("name", name));
    }

    public static Request subscribePlaylistRequest(String id) {
        return form("subscribePlaylist", new FormBody.Builder().add("id", id));
    }

    public static Request followPodcastRequest(String id) {
        return form("followPodcast", new FormBody.Builder().add("id", id));
    }

    private static Request form(String action, FormBody.Builder body) {
        // Form POSTs carry the common query in the URL and the fields in the body.
        return new Request.Builder().url(buildUrl(action)).post(body.build()).build();
    }

    /** Logging out drops the server session. */
    public static void setLoggedIn(boolean loggedIn) {
        // Logging in changes nothing here; the session cookie comes with the login response.
        if (!loggedIn) {
            // Locks the jar object, the monitor its synchronized methods use, so clearing cannot
            // interleave with a save or a load.
            synchronized (client.cookieJar()) {
                cookies.clear();
            }
        }
    }

    public static boolean isOnline(Context context) {
        // With no active network this is null, which counts as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public static String getSysInfoUrl(Long firstLaunchTime) {
        // A null Long is joined as the text "null".
        return buildUrl("sysinfo") + "&firstLaunchTime=" + firstLaunchTime;
    }

    public static void get(String url, ApiCallback callback) {
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    public static void post(String url, RequestBody body, ApiCallback callback) {
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    public static void post(String url, JSONObject json, ApiCallback callback) {
        // Sent as the JSON text with the UTF-8 JSON media type.
        post(url, RequestBody.create(JSON, json.toString()), callback);
    }

    public static void enqueue(final Request request, final ApiCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network errors carry no body and no ResponseInfo.
                mainHandler.post(() -> callback.onFailure(null, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and the response closed on OkHttp's thread, because a body can
                // be read only once and reading it would block the main thread; a missing body
                // becomes "".
                final String body = response.body() != null ? response.body().string() : "";
                final int code = response.code();
                response.close();
                mainHandler.post(() -> {
                    // isSuccessful only checks the stored status code, so it works after close:
                    // 2xx goes to onResponse, while a 404 goes to onFailure with the body,
                    // ResponseInfo(404) and "HTTP 404".
                    if (response.isSuccessful())
                        callback.onResponse(body, new ResponseInfo(code), request);
                    else
                        callback.onFailure(body, new ResponseInfo(code), new IOException("HTTP " + code));
                });
            }
        });
    }
}
