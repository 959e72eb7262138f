/*
 * Builds the episode page in code from the episode JSON: a scrolling column of text rows, with
 * play and save rows between the show name and the description. Play hands playback_url to any app
 * that opens audio and shows a toast when none can. Save flips the like state through
 * host.setFavoritePodcastEpisode, and isLiked re-reads that state from ConfigManager's favourites
 * by episode_id.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/**
 * One podcast episode: title, show, description, a play button (the episode's audio goes to the
 * device's audio player) and a save button that likes it, or unlikes it when it is liked. autoPlay
 * plays it when shown.
 */
public class EpisodeFragment extends Fragment {
    private final MainPage host;
    private final JSONObject episode;
    public String redirectFrom = "";
    /**
     * Consumed once: it is reset before playing, so a recreated view does not start playback
     * again.
     */
    public boolean autoPlay;

    public EpisodeFragment(MainPage host, JSONObject episode) {
        this.host = host;
        this.episode = episode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(ListItem.textRow(host, episode.optString("title"), 20));
        column.addView(ListItem.textRow(host, episode.optString("publisher"), 14));
        TextView play = ListItem.textRow(host, getString(R.string.player_play), 18);
        play.setOnClickListener(v -> play());
        TextView save = ListItem.textRow(host, getString(isLiked() ? R.string.liked : R.string.like), 18);
        save.setOnClickListener(v -> {
            try {
                // The state is read again on every tap, so repeated taps alternate between like
                // and unlike.
                boolean like = !isLiked();
                host.setFavoritePodcastEpisode(PodcastEpisode.fromJson(host, episode), like);
                save.setText(like ? R.string.liked : R.string.like);
                if (like) AnalyticsUtils.showToast(host, getString(R.string.liked), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                AnalyticsUtils.showToast(host, getString(R.string.try_again), Toast.LENGTH_SHORT);
            }
        });
        column.addView(play);
        column.addView(save);
        column.addView(ListItem.textRow(host, episode.optString("description"), 14));
        ScrollView scroll = new ScrollView(host);
        scroll.setBackgroundColor(ThemeUtils.getBackgroundColor(host));
        scroll.addView(column);
        if (autoPlay) {
            autoPlay = false;
            play();
        }
        return scroll;
    }

    private boolean isLiked() {
        // Liked means the stored favourite episodes contain this episode's episode_id.
        return ConfigManager.get().getFavPodcastEpisode().contains(episode.optString("episode_id"));
    }

    private void play() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(episode.optString("playback_url")), "audio/*"));
        } catch (Exception e) {
            AnalyticsUtils.showToast(host, getString(R.string.try_again_later), Toast.LENGTH_SHORT);
        }
    }
}
