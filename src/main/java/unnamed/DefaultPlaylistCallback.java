/*
 * Handles the server reply to creating the user's default playlist. It parses the createPlaylist
 * object, adds the result to MainPage's state and visible list, stores its id in preferences, sets
 * the pending flag and opens the playlist creation step. A reply that fails to parse at the first
 * step throws before anything changes, so all state stays as it was.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import okhttp3.Request;

/**
 * Answer of creating the default playlist on the server (selector 1): the new playlist becomes one
 * of the user's own, is remembered as "myplaylistid", and the library page is rebuilt.
 */
public class DefaultPlaylistCallback extends ApiCallback {
    private final MainPage page;

    public DefaultPlaylistCallback(Context context, MainPage page, String name, int kind) {
        super(context);
        this.page = page;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        try {
            PlaylistItem playlist = new PlaylistItem(new JSONObject(body).getJSONObject("createPlaylist"));
            // The same PlaylistItem object goes into all three lists, so they stay in step: the
            // app-state playlists, the app-state id list and the page's displayed items.
            page.appState.playlists.add(playlist);
            page.appState.playlistIds.add(playlist.id);
            page.playlistItems.add(playlist);
            PrefsHelper.putString(page, "myplaylistid", playlist.id);
            // The flag is set before openPlaylistCreation runs, so it is already true inside that
            // call.
            page.defaultPlaylistPending = true;
            page.openPlaylistCreation();
        } catch (JSONException ignored) {
        }
    }
}
