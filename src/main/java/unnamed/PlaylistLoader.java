/*
 * Must run on a worker thread because both database queries block. It appends to the list it was
 * given rather than creating a new one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import lanmevia.mb32.MainPage;

/**
 * MainPage.loadData's load (10): the user's own and subscribed playlists from the database go into
 * the result list, which becomes appState.libraryItems on the UI thread; the pages then refresh.
 */
public class PlaylistLoader implements Callable<ArrayList> {
    private final MainPage page;
    private final ArrayList result;

    public PlaylistLoader(int kind, MainPage page, ArrayList result, DataRequest request) {
        this.page = page;
        this.result = result;
    }

    @Override
    public ArrayList call() {
        // Own playlists are added before subscribed ones, so they come first in libraryItems.
        result.addAll(page.getDbHelper().queryPlaylists(true).blockingFirst());
        result.addAll(page.getDbHelper().queryPlaylists(false).blockingFirst());
        page.runOnUiThread(() -> {
            // The same list object is assigned, not a copy; entries already in it before call()
            // stay.
            page.appState.libraryItems = result;
            page.refreshFragments();
        });
        return result;
    }
}
