/*
 * Queries the members of one MediaStore playlist and turns each row into a SongItem built from
 * JSON. loadSongs is the only entry point and also refreshes the shared contentResolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;

/** Access to the device's MediaStore playlists; contentResolver is the resolver last used. */
public class LocalPlaylistStore {
    public static ContentResolver contentResolver;

    /** The tracks of a MediaStore playlist in play order, as songs with their content URI and no video id. Blocks: call off the UI thread. */
    public static ArrayList<SongItem> loadSongs(Context context, String playlistId) {
        // The static field is overwritten on every call.
        contentResolver = context.getContentResolver();
        ArrayList<SongItem> songs = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.ARTIST, MediaStore.Audio.Playlists.Members.DURATION};
        // A non-numeric playlistId throws NumberFormatException before any query.
        // try-with-resources closes the cursor, and a null cursor is allowed.
        try (Cursor c = contentResolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(playlistId)),
                columns, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
            // A null cursor gives an empty list.
            while (c != null && c.moveToNext()) {
                try {
                    // Column indexes follow the columns array: 0 audio id, 1 title, 2 artist, 3
                    // duration in ms. The duration becomes whole seconds, so 215640 gives "215".
                    // The index is the 0-based position in play order.
                    songs.add(new SongItem(new JSONObject().put("id", c.getString(0)).put("title", c.getString(1))
                            .put("uri", ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0)).toString())
                            .put("artistName", c.getString(2)).put("duration", String.valueOf(c.getLong(3) / 1000))
                            .put("index", songs.size())));
                } catch (JSONException ignored) {
                }
            }
        }
        return songs;
    }
}
