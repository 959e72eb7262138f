/*
 * onPlaylistLoaded replaces the playlist title with the caller's title when that is non-empty, and
 * shuffles and renumbers the songs when asked. It stores the playlist and songs on the fragment
 * and its libraryData, binds them with setSongs, and only then runs openCallback, so the fragment
 * is filled before it opens.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;

/**
 * A playlist opened by MainPage.openSongPlaylist: the loaded playlist (under the caller's title,
 * its songs shuffled when asked) goes into SongFragment, then the open callback runs.
 */
public class SongLoadRequest implements PlaylistResponseHandler.Callback {
    private final SongFragment fragment;
    private final boolean shuffle;
    private final String title;
    private final Runnable openCallback;

    public SongLoadRequest(SongFragment fragment, boolean shuffle, String title, boolean forceReload, Runnable openCallback) {
        this.fragment = fragment;
        this.shuffle = shuffle;
        this.title = title;
        this.openCallback = openCallback;
    }

    @Override
    public void onPlaylistLoaded(PlaylistItem playlist, ArrayList<SongItem> songs) {
        if (title != null && !title.isEmpty()) {
            playlist.title = title;
        }
        if (shuffle) {
            // The shuffle works in place on the list the handler passed, and that same list is
            // then stored in libraryData.
            Collections.shuffle(songs);
            // a song's index counts from the end of the list, as the server numbers it
            for (int i = 0; i < songs.size(); i++) {
                // For example, after shuffling three songs the first gets index 2, the second 1
                // and the last 0.
                songs.get(i).index = songs.size() - 1 - i;
            }
        }
        fragment.playlist = playlist;
        fragment.libraryData.songs = songs;
        fragment.setSongs(songs);
        if (openCallback != null) {
            openCallback.run();
        }
    }
}
