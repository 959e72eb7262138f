/*
 * Gives the lyrics page a single button as its whole view. A tap reaches the window player through
 * PlaybackCoordinator's bound service and asks that service to search.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import mb32u.music.player.free.download.R;

/** Lyrics page of the player: searches the playing song's lyrics (as the window player's lyrics button does). */
public class PlayerLyricsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button search = new Button(inflater.getContext());
        search.setText(R.string.search_for_lyrics);
        search.setOnClickListener(v -> {
            // The service is null until it is bound, so the lookup falls back to a null player
            // instead of failing.
            VideoPlayer player = PlaybackCoordinator.getInstance().service == null ? null : PlaybackCoordinator.getInstance().service.windowPlayerHolder;
            // With no player or no current song, the tap does nothing.
            if (player != null && player.windowService.currentSong != null) {
                player.windowService.searchLyrics();
            }
        });
        return search;
    }
}
