/*
 * Copies the list at construction, so later edits to the caller's list don't change what is saved.
 * On run, it maps each song to its _id in list order and hands the ids to ReorderTask for
 * tableSong. An element that is not a SongItem throws ClassCastException.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;

/** Saves the new song order of a local playlist in the database (26), by the songs' row ids. */
public class TripleRunnable implements Runnable {
    private final MainPage page;
    private final ArrayList songs;

    public TripleRunnable(int kind, MainPage page, String playlistId, ArrayList songs) {
        this.page = page;
        this.songs = new ArrayList(songs);
    }

    @Override
    public void run() {
        ArrayList<String> rows = new ArrayList<>();
        for (Object song : songs)
            rows.add(((SongItem) song)._id);
        ReorderTask.saveOrder(page.getDbHelper(), "tableSong", "_id", rows);
    }
}
