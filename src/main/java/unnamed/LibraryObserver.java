/*
 * Bridges LibraryData events to MainPage. The constructor's number picks which MainPage method
 * runs. Every event first drains MainPage's queue of pending actions against its appState. Numbers
 * outside 0 to 5 only drain the queue.
 */
package unnamed;

import androidx.lifecycle.Observer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.function.Function;

import lanmevia.mb32.MainPage;

/**
 * MainPage's reaction to a LibraryData event; each first runs the actions queued with
 * addPendingAction on the refreshed data. 0 message: shown; 1 user: login state checked again;
 * 2 page: pages refreshed; 3 playlist: library page rebuilt; 4 song: song page reloaded;
 * 5 dialog: the info dialog (JSON with "info") shown.
 */
public class LibraryObserver implements Observer<Object> {
    private final int kind;
    private final MainPage page;

    public LibraryObserver(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onChanged(Object value) {
        // The loop walks a copy, so an action that changes page.listeners cannot break it with a
        // ConcurrentModificationException.
        for (Object action : new ArrayList(page.listeners))
            ((Function<LibraryData, Void>) action).apply(page.appState);
        // The queue is cleared after all actions ran, so each queued action runs once, on
        // whichever event of any kind comes first.
        page.listeners.clear();
        switch (kind) {
            case 0:
                // A null message shows nothing.
                if (value != null)
                    page.showMessage(value.toString());
                break;
            case 1:
                page.refreshUserStatus();
                break;
            case 2:
                page.refreshFragments();
                break;
            case 3:
                page.openPlaylistCreation();
                break;
            case 4:
                page.refreshSongFragment();
                break;
            case 5:
                // Any payload that is not a JSONObject, null included, is ignored.
                if (value instanceof JSONObject)
                    page.showInfoDialog((JSONObject) value);
                break;
        }
    }
}
