/*
 * Copies the items when created, then writes their order to the database when run. Kind 0 first
 * maps each PodcastEntry to its podcast id and writes to the followed-podcast table. Any other
 * kind uses the items as ids for the playlist table. saveOrder performs all the writes inside one
 * transaction.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.MainPage;

/**
 * Saves an order chosen while logged out in the database: 2 the user's playlists, 1 the subscribed
 * playlists (both lists of ids), 0 the followed podcasts (PodcastEntry rows).
 */
public class ReorderTask implements Runnable {
    private final MainPage page;
    private final ArrayList items;
    private final int kind;

    public ReorderTask(MainPage page, ArrayList items, int kind) {
        this.page = page;
        this.items = new ArrayList(items);
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every kind other than 0 goes to the playlist table, so its items must be ids; kind 0
        // items must be PodcastEntry objects for the cast to succeed.
        if (kind == 0) {
            ArrayList<String> ids = new ArrayList<>();
            for (Object show : items)
                ids.add(((PodcastEntry) show).podcastId);
            saveOrder(page.getDbHelper(), "tableFollowedPodcast", "PODCAST_ID", ids);
        } else {
            saveOrder(page.getDbHelper(), "tablePlaylist", "PID", items);
        }
    }

    /** ORDERS 1, 2, ... in list order for the rows whose key column holds the listed keys. */
    static void saveOrder(DatabaseHelper db, String table, String keyColumn, List keys) {
        // If any update throws, endTransaction runs without the success mark and none of the new
        // orders are kept.
        db.db.beginTransaction();
        try {
            for (int i = 0; i < keys.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("ORDERS", i + 1);
                // A key with no matching row updates nothing. For example, keys [p7, p3] set p7 to
                // 1 and p3 to 2.
                db.db.update(table, values, keyColumn + "=?", new String[]{String.valueOf(keys.get(i))});
            }
            db.db.setTransactionSuccessful();
        } finally {
            db.db.endTransaction();
        }
    }
}
