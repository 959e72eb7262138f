/*
 * Stores the playlist and songs on the fragment and its libraryData and binds them with setSongs
 * before any play, so the song that plays is in the shown list.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;

/** A loaded server playlist goes into SongFragment; with an offset of 0 or more, the song there plays. */
public class SongsLoadedCallback implements PlaylistResponseHandler.Callback {
    private final SongFragment fragment;
    private final int offset;

    public SongsLoadedCallback(SongFragment fragment, int orderBy, boolean isHot, int offset) {
        this.fragment = fragment;
        this.offset = offset;
    }

    @Override
    public void onPlaylistLoaded(PlaylistItem playlist, ArrayList<SongItem> songs) {
        fragment.playlist = playlist;
        fragment.libraryData.songs = songs;
        fragment.setSongs(songs);
        // Offsets outside 0 to size-1 only load; with five songs, -1 or 5 plays nothing, while 2
        // plays the third song.
        if (offset >= 0 && offset < songs.size()) {
            fragment.playSong(songs.get(offset), offset, true, false);
        }
    }
}
