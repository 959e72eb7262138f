/*
 * Handles the server's reply to a podcast follow request. On success, the returned subscription
 * list replaces the stored pref, and the in-memory set gains the podcast id. An analytics event
 * then records the podcast, its author, its collection and its genre. On failure, the only effect
 * is a "try again later" toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/**
 * Answer of following a podcast on the server: the account's followed podcasts (pref
 * "subscribedpodcastids", appState) take the returned list and the follow is logged.
 */
public class FollowPodcastCallback extends ApiCallback {
    private final MainPage page;
    private final String podcastId, authorName, collectionId, genre;

    public FollowPodcastCallback(Context context, MainPage page, String podcastId, String artworkUrl, String authorName,
                                 String collectionId, String genre) {
        super(context);
        this.page = page;
        this.podcastId = podcastId;
        this.authorName = authorName;
        this.collectionId = collectionId;
        this.genre = genre;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        try {
            // Expects {"followPodcast":{"subscribedPodcasts":[...]}}; a missing key throws
            // JSONException, which is swallowed, so a malformed reply changes nothing and logs
            // nothing.
            JSONArray ids = new JSONObject(body).getJSONObject("followPodcast").getJSONArray("subscribedPodcasts");
            PrefsHelper.putJsonArray(page, "subscribedpodcastids", ids);
            // The contains check keeps the id from being added twice when the same podcast is
            // followed again.
            if (!page.appState.subscribedPodcastIds.contains(podcastId))
                page.appState.subscribedPodcastIds.add(podcastId);
            AnalyticsUtils.logEvent(page, "followPodcast", new JSONObject().put("podcastId", podcastId)
                    .put("author", authorName).put("collectionId", collectionId).put("genre", genre));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onFailure(String body, ResponseInfo info, Throwable error) {
        AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
    }
}
