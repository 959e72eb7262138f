/*
 * Receives the songs from LocalPlaylistLoader, stores them in the fragment's libraryData, then
 * shows them.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;

/** The songs of a device playlist, loaded again, go into its SongFragment. */
public class LocalPlaylistCallback implements LocalPlaylistLoader.Callback {
    private final SongFragment fragment;

    public LocalPlaylistCallback(SongFragment fragment, int selector) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(ArrayList<SongItem> songs) {
        // The load finishes asynchronously, so results are dropped if the fragment has left its
        // activity by then.
        if (fragment.getActivity() != null) {
            fragment.libraryData.songs = songs;
            fragment.setSongs(songs);
        }
    }
}
