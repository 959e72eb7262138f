/*
 * Shows the genre list loaded through the page's fetch, with two action lines above it that call
 * into the host; refresh() repeats the same "getPodcastGenres" fetch.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mb32u.music.player.free.download.R;

/**
 * The podcasts tab: podcasts by genre (server action "getPodcastGenres"), reloaded by refresh(), and
 * lines that open the followed shows and the saved episodes.
 */
public class PodcastGenreFragment extends ListPageFragment implements RefreshableFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addAction(R.string.podcast_tab_follow_shows_title, v -> host().reloadSongList());
        // On every tap the host rebuilds the saved episodes and hands them to a newly opened
        // SimpleVectorFragment.
        addAction(R.string.podcast_tab_save_episode_title, v -> host().openSimpleVectorFragment(false).setShows(host().buildSavedEpisodes()));
        return view;
    }

    @Override
    public void refresh() {
        fetch("getPodcastGenres", "");
    }
}
