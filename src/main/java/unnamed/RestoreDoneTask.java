/*
 * Blocks on three database queries one after another, so it has to run off the UI thread. It then
 * swaps the results into the page's state on the UI thread, reloads the saved episodes and opens
 * playlist creation.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;

/** After a restore (10): reads the restored playlists and liked songs, then rebuilds the library on the UI thread. */
public class RestoreDoneTask implements Runnable {
    private final MainPage page;

    public RestoreDoneTask(int kind, MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        DatabaseHelper db = page.getDbHelper();
        // blockingFirst waits for each query's first emitted value before the next query starts.
        ArrayList own = db.queryPlaylists(true).blockingFirst();
        ArrayList subscribed = db.queryPlaylists(false).blockingFirst();
        ArrayList liked = db.queryLikedSongs().blockingFirst();
        page.runOnUiThread(() -> {
            page.appState.playlists = own;
            page.appState.subscribedPlaylists = subscribed;
            // playlistItems is a separate copy, so later edits to one list do not appear in the
            // other.
            page.playlistItems = new ArrayList(own);
            page.likedSongs = liked;
            page.reloadSavedEpisodes();
            page.openPlaylistCreation();
        });
    }
}
