/*
 * Dispatches on the number given at construction. The first podcast object that fits ends the
 * loop, null entries are skipped, and other numbers do nothing.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;

/**
 * Receives the podcasts a PodcastLoader found. 6 (an artist was opened): the artist's podcast page
 * opens. 5 (a song was liked): the first podcast with a follow prompt ("info") offers itself.
 */
public class LoadCallback {
    private final int kind;
    private final MainPage page;

    public LoadCallback(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    public void onLoaded(JSONArray podcasts) {
        for (int i = 0; i < podcasts.length(); i++) {
            JSONObject podcast = podcasts.optJSONObject(i);
            if (podcast == null)
                continue;
            if (kind == 6) {
                // The id is "mbId", falling back to "id", so {"id":"42"} opens "42". Only the
                // first podcast is used.
                page.openPodcastFromMbId(podcast.optString("mbId", podcast.optString("id")), "clickArtist", podcast);
                return;
            }
            // Under kind 5, podcasts without "info" are passed over until one has it.
            if (kind == 5 && podcast.has("info")) {
                page.showFollowDialog(podcast);
                return;
            }
        }
    }
}
