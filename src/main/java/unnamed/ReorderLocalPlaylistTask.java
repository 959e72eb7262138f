/*
 * Copies the song list when created. When run, it parses the playlist id as a device playlist
 * number and writes play order 1, 2, and so on to each member row in list order. Any runtime
 * failure stops the remaining writes. The song page is reloaded on the UI thread in either case.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;

/** Saves the new song order of a device (MediaStore) playlist, then reloads the song page. */
public class ReorderLocalPlaylistTask implements Runnable {
    private final MainPage page;
    private final String playlistId;
    private final ArrayList songs;

    public ReorderLocalPlaylistTask(MainPage page, String playlistId, ArrayList songs, Object unused) {
        this.page = page;
        this.playlistId = playlistId;
        // The list is copied, so later changes to the caller's list do not change the order being
        // saved.
        this.songs = new ArrayList(songs);
    }

    @Override
    public void run() {
        try {
            Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(playlistId));
            for (int i = 0; i < songs.size(); i++) {
                ContentValues values = new ContentValues();
                // Positions start at 1: the first song gets 1 and the third gets 3.
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1);
                page.getContentResolver().update(members, values, MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?",
                        new String[]{((SongItem) songs.get(i)).id});
            }
        } catch (RuntimeException ignored) {
            // not a device playlist id, or no permission to change it
        }
        // This sits outside the try, so the page reloads even when nothing was written.
        page.runOnUiThread(page::refreshSongFragment);
    }
}
