/*
 * Compares each returned podcast's lastEpisodePublishedAt with the previous check time, stores the
 * updated ids and the new time, then refreshes the bullets of the followed list. The constructor
 * casts its untyped arguments, so the caller must pass a Date, a JSONArray and a
 * SimpleVectorFragment.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Request;

/**
 * Answer of the daily check of the followed podcasts (0): podcasts with an episode published since
 * the last check are marked hasUpdate and collected in the given array; their ids (pref
 * "podcastupdatedtoday") and the check time (pref "checkpodcastupdatetime") are stored.
 */
public class PodcastUpdateCallback extends ApiCallback {
    private final Date date;
    private final JSONArray updated;
    private final SimpleVectorFragment fragment;

    public PodcastUpdateCallback(Object host, Context context, Object date, Object updated, Object fragment, int kind) {
        super(context);
        this.date = (Date) date;
        this.updated = (JSONArray) updated;
        this.fragment = (SimpleVectorFragment) fragment;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        long lastCheck = PrefsHelper.getLong(0L, "checkpodcastupdatetime", context);
        ArrayList<String> ids = new ArrayList<>();
        try {
            JSONArray items = new JSONObject(body).getJSONObject("getPodcasts").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject podcast = items.getJSONObject(i);
                // With no earlier check (0) nothing counts as new, so the first run only sets the
                // baseline. With a last check of 1000, a podcast published at 1500 counts and one
                // at 1000 does not.
                if (lastCheck > 0 && podcast.optLong("lastEpisodePublishedAt") > lastCheck) {
                    ids.add(podcast.optString("mbId", podcast.optString("id")));
                    updated.put(podcast);
                }
            }
        } catch (JSONException e) {
            // Returning before the save keeps the old check time for the next try.
            return;
        }
        PrefsHelper.putString(context, "podcastupdatedtoday", TextUtils.join(",", ids));
        PrefsHelper.putLong(date.getTime(), "checkpodcastupdatetime", context);
        // Entries are matched by podcastId against the stored mbId-or-id, and unmatched entries
        // lose any earlier bullet.
        for (Object item : fragment.items)
            if (item instanceof PodcastEntry)
                ((PodcastEntry) item).hasUpdate = ids.contains(((PodcastEntry) item).podcastId);
        new AdapterUpdateTask(fragment, fragment.items, 2).run();
    }
}
