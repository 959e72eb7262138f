/*
 * Parses one episode object into a library row, reading each field under its main key with a
 * second key as fallback, so both JSON shapes parse.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One podcast episode (saved, liked or only being played), from the episode JSON the server and
 * the saved-episode table use ({episode_id, title, publisher, show_id, mb_show_id, ...}). The JSON is
 * kept as payload; id and favoriteKey are the episode id.
 */
public class PodcastEpisode extends LibraryItem {
    public String episodeId, podcastId, mbId, guid, episodeName, redirectFrom, favoriteKey;
    public final JSONObject payload;
    public boolean isFavorite, isSaved, isTemporary, isFollowedEpisode;

    private PodcastEpisode(JSONObject json) throws JSONException {
        super(json);
        payload = json;
        // getString throws JSONException when "episode_id" is absent, so fromJson fails instead of
        // building an episode with no id.
        episodeId = id = favoriteKey = json.getString("episode_id");
        // E.g. an object with only {"podcast_id":"p1"} gives "p1", and with neither key the value
        // is "".
        podcastId = json.optString("show_id", json.optString("podcast_id"));
        mbId = json.optString("mb_show_id", json.optString("mbId"));
        guid = json.optString("guid", json.optString("postId"));
        episodeName = json.optString("title", json.optString("episodeName"));
        redirectFrom = json.optString("redirectFrom");
        isFavorite = json.optBoolean("isFav");
        // True only when redirectFrom is exactly "followedepisode"; isSaved and isTemporary stay
        // false until a caller sets them.
        isFollowedEpisode = "followedepisode".equals(redirectFrom);
    }

    public static PodcastEpisode fromJson(Context context, JSONObject json) throws JSONException {
        return new PodcastEpisode(json);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        return textRow(context, episodeName + "\n" + payload.optString("publisher"), 16);
    }
}
