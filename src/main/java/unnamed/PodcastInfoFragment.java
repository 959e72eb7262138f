/*
 * Loads one podcast, either from podcastData handed in or by fetching "getPodcast" with its id,
 * and lays it out as a description header above the episode rows. onData also runs the one-shot
 * follow and play requests once the data is known.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import mb32u.music.player.free.download.R;

/**
 * A podcast's page: title and publisher, a follow button, the description and the episodes (server
 * action "getPodcast", or the podcast data the caller already has). Can follow at once
 * (autoSubscribe) and open an episode to play (shouldPlay, argument "shouldPlayEpisodeIdx").
 */
public class PodcastInfoFragment extends ListPageFragment {
    public boolean shouldPlay, autoSubscribe, hasPodcastData, openEpisodes = true;
    public String podcastId = "", redirectFrom = "";
    public int sourceType;
    public JSONObject podcastData;
    private int playIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // An argument present in the bundle wins; otherwise the field keeps the value set before
        // onCreate, as PodcastFeedFragment does.
        podcastId = args.getString("podcastId", podcastId);
        sourceType = args.getInt("sourcetype", sourceType);
        redirectFrom = args.getString("isRedirectFrom", redirectFrom);
        playIndex = args.getInt("shouldPlayEpisodeIdx", 0);
        if (hasPodcastData && podcastData != null)
            onData(podcastData);
        else
            fetch("getPodcast", "&id=" + podcastId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addAction(R.string.follow, v -> follow());
        return view;
    }

    @Override
    protected void onData(JSONObject data) {
        podcastData = data;
        JSONArray episodes = data.optJSONArray("episodes");
        for (int i = 0; episodes != null && i < episodes.length(); i++) {
            JSONObject episode = episodes.optJSONObject(i);
            try {
                // Each episode gets the show's id, publisher and redirectFrom, the keys
                // PodcastEpisode reads. A non-object entry makes put throw, and the catch skips
                // it.
                episode.put("show_id", data.optString("id", podcastId)).put("publisher", data.optString("publisher"))
                        .put("redirectFrom", redirectFrom);
            } catch (Exception ignored) {
            }
        }
        ArrayList<ListItem> list = new ArrayList<>();
        list.add(new SectionHeaderItem(new JSONObject(Collections.singletonMap("title", data.optString("description"))), getContext()));
        list.addAll(rowsOf(episodes));
        setRows(data.optString("title") + "\n" + data.optString("publisher"), list);
        if (openEpisodes && listView != null)
            listView.setSelection(1);
        if (autoSubscribe) {
            // Cleared before follow() so that a later onData does not follow again; shouldPlay is
            // cleared the same way below.
            autoSubscribe = false;
            follow();
        }
        // playIndex counts episodes, not rows: 0 opens the first episode, which is shown at row 1.
        // An index past the end plays nothing and leaves shouldPlay set.
        if (shouldPlay && episodes != null && playIndex < episodes.length() && host() != null) {
            shouldPlay = false;
            host().showEpisodePage(episodes.optJSONObject(playIndex), true, false, redirectFrom);
        }
    }

    private void follow() {
        // A tap before the data arrives does nothing, since every value sent comes from
        // podcastData.
        if (podcastData == null || host() == null)
            return;
        host().followPodcast(podcastData.optString("id", podcastId), podcastData.optString("publisher"), podcastData.optString("title"),
                podcastData.optString("feed_url"), podcastData.optString("image_url"), podcastData.optString("itunes_id"),
                podcastData.optString("genre"));
    }
}
