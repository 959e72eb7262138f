/*
 * Gives PlaylistResponseHandler a handler that stores the songs of the answer in the fragment's
 * library data and then shows them.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.fragments.SongFragment;

/** Answer of the cloud copy of the user's own playlist: its songs replace the fragment's. */
public class SharedCallback extends PlaylistResponseHandler {
    public SharedCallback(final SongFragment fragment, Context context, int selector) {
        super(fragment, context, context, (playlist, songs) -> {
            // The songs are stored first, so a later SharedAction rebuild starts from these cloud
            // songs.
            fragment.libraryData.songs = songs;
            fragment.setSongs(songs);
        });
    }
}
