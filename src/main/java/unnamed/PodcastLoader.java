/*
 * Builds one "getPodcasts" URL from the chosen id, the source and an episode limit, fetches it
 * through ApiClient and passes the "items" array to the callback. Nothing reaches the callback
 * when the id is null, the body does not parse or "items" is absent.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

/**
 * Asks the server for the podcasts of an id (the second id when given, else the first), with their
 * newest episodes when asked, and hands the list to the LoadCallback on the main thread.
 */
public class PodcastLoader implements Runnable {
    private final Context context;
    private final String id, source;
    private final boolean withEpisodes;
    private final LoadCallback callback;

    public PodcastLoader(Context context, String first, String second, String source, boolean withEpisodes, LoadCallback callback) {
        this.context = context;
        // A non-null second id wins even when it is empty; when both are null, run() sends
        // nothing.
        this.id = second != null ? second : first;
        this.source = source;
        this.withEpisodes = withEpisodes;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (id == null)
            return;
        String url = ApiClient.buildUrl("getPodcasts") + "&ids=" + Uri.encode(id) + "&source=" + Uri.encode(source)
                + "&episodeSkip=0&episodeLimit=" + (withEpisodes ? 20 : 0);
        ApiClient.get(url, new ApiCallback(context) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                try {
                    JSONArray items = new JSONObject(body).getJSONObject("getPodcasts").optJSONArray("items");
                    if (items != null)
                        callback.onLoaded(items);
                } catch (JSONException ignored) {
                }
            }
        });
    }
}
