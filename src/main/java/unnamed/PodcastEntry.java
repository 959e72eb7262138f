/*
 * Wraps a followed podcast's JSON as a list row keyed by its podcastId, drawing the title over the
 * author. A bullet is prefixed while hasUpdate is set, and PodcastUpdateCallback sets and clears
 * that flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/** A followed podcast row ({podcastId, title, author, artworkUrl, feedUrl}); hasUpdate marks a new episode. */
public class PodcastEntry extends ListItem {
    public final String podcastId;
    public boolean hasUpdate;

    public PodcastEntry(JSONObject json) {
        super(json);
        podcastId = json.optString("podcastId");
        id = podcastId;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        return textRow(context, (hasUpdate ? "\u2022 " : "") + json.optString("title") + "\n" + json.optString("author"), 16);
    }
}
