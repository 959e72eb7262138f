/*
 * Opens library.db once through a shared instance built on the application context and creates all
 * six tables on first open. Song rows carry an ORDERS value that nextOrder sets to one past the
 * current maximum, so readSongs can sort them and history can list newest first. Most reads and
 * writes are wrapped in Observables that do the work when subscribed. getLastPlayedSong,
 * getFollowedShows, syncFollowedPodcasts and saveLikedEpisodes run at once on the calling thread.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;

/**
 * The app's local SQLite store. Songs of local playlists sit in tableSong by playlist id (PID);
 * history and liked music are playlists with the fixed ids PLAYLISTHISTORYID and PLAYLISTLIKEDMUSICID.
 * It also keeps the local playlists, saved podcast episodes (read by position by MainPage, so the
 * column order is fixed), followed podcasts, marks on new items and mailbox messages. Queries
 * return Observables that run where the caller subscribes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String HISTORY_ID = "PLAYLISTHISTORYID", LIKED_ID = "PLAYLISTLIKEDMUSICID";
    private static DatabaseHelper instance;
    private final Context context;
    /** The open database; database is the same object under the other name callers use. */
    public final SQLiteDatabase db, database;

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Keeps the application context so the shared instance does not hold an Activity alive.
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "library.db", null, 1);
        this.context = context;
        // getWritableDatabase opens the file in the constructor, so onCreate runs during the first
        // getInstance and that call may touch disk.
        db = database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ORDERS gives the position within a playlist; PID is not unique here, so one playlist
        // owns many rows.
        db.execSQL("CREATE TABLE tableSong (_id INTEGER PRIMARY KEY AUTOINCREMENT, PID TEXT, SONG_ID TEXT, VIDEO_ID TEXT,"
                + " TITLE TEXT, ARTIST TEXT, THUMBNAIL TEXT, ORDERS INTEGER)");
        // PID is unique, so a second playlist with the same id fails to insert and insert returns
        // -1.
        db.execSQL("CREATE TABLE tablePlaylist (_id INTEGER PRIMARY KEY AUTOINCREMENT, PID TEXT UNIQUE, NAME TEXT,"
                + " OWNER_ID TEXT, OWNER_NAME TEXT, THUMBNAIL TEXT, IS_OWN INTEGER, ORDERS INTEGER)");
        db.execSQL("CREATE TABLE tableSavedEpisode (_id INTEGER PRIMARY KEY AUTOINCREMENT, EPISODE_ID TEXT UNIQUE,"
                + " PUBLISHER TEXT, TITLE TEXT, DURATION INTEGER, PUBLISHED_AT TEXT, EPISODE_SOURCE TEXT DEFAULT '',"
                + " ORDERS INTEGER, PLAYBACK_URL TEXT, IMAGE_URL TEXT, DOWNLOAD_ENABLED INTEGER, DOWNLOAD_URL TEXT,"
                + " SHOW_ID TEXT, IS_FROM_MB INTEGER, MB_SHOW_ID TEXT, POST_ID TEXT, IS_FAV INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE tableFollowedPodcast (_id INTEGER PRIMARY KEY AUTOINCREMENT, PODCAST_ID TEXT UNIQUE,"
                + " AUTHOR TEXT, TITLE TEXT, FOLLOWED INTEGER, FEED_URL TEXT, ARTWORK_URL TEXT, ORDERS INTEGER)");
        // There is one row per marked item id; the id is the only column, which queryAll reads as
        // index 0.
        db.execSQL("CREATE TABLE tableMark (ITEM_ID TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE tableMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, NOTIFICATION_ID TEXT UNIQUE,"
                + " THUMBNAIL TEXT, MESSAGE TEXT, TYPE INTEGER, JSON TEXT, TIME INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The newest history entry, or null. */
    public SongItem getLastPlayedSong() {
        // The highest ORDERS is the newest entry, since addSong always appends one past the
        // maximum.
        ArrayList<SongItem> songs = readSongs("PID=?", new String[]{HISTORY_ID}, "ORDERS DESC", "1");
        return songs.isEmpty() ? null : songs.get(0);
    }

    /** The ids of all marked (new, not yet seen) items. */
    public Observable<ArrayList<String>> queryAll() {
        return Observable.fromCallable(() -> {
            ArrayList<String> ids = new ArrayList<>();
            try (Cursor c = db.query("tableMark", null, null, null, null, null, null)) {
                while (c.moveToNext())
                    ids.add(c.getString(0));
            }
            return ids;
        });
    }

    public Observable<Integer> removeMark(String itemId) {
        // Emits how many rows were deleted: 1 for a marked id, 0 otherwise.
        return Observable.fromCallable(() -> db.delete("tableMark", "ITEM_ID=?", new String[]{itemId}));
    }

    /** The local playlists the user made (own) or subscribed to, each with its song count. */
    public Observable<ArrayList<PlaylistItem>> queryPlaylists(boolean own) {
        return Observable.fromCallable(() -> {
            ArrayList<PlaylistItem> playlists = new ArrayList<>();
            // The inner SELECT counts the playlist's songs in tableSong as column 5; rows are
            // filtered by IS_OWN 1 or 0 and kept in ORDERS.
            try (Cursor c = db.rawQuery("SELECT PID, NAME, OWNER_ID, OWNER_NAME, THUMBNAIL, (SELECT COUNT(*) FROM tableSong s"
                    + " WHERE s.PID = p.PID) FROM tablePlaylist p WHERE IS_OWN=? ORDER BY ORDERS", new String[]{own ? "1" : "0"})) {
                while (c.moveToNext()) {
                    PlaylistItem item = new PlaylistItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                            c.getString(5), c.getString(4), false, false);
                    // Only own playlists are marked editable.
                    item.editable = own;
                    playlists.add(item);
                }
            }
            return playlists;
        });
    }

    public Observable<ArrayList<SongItem>> queryLikedSongs() {
        return loadPlaylist(LIKED_ID);
    }

    /** The songs of a local playlist in stored order (history newest first); index is the list position. */
    public Observable<ArrayList<SongItem>> loadPlaylist(String playlistId) {
        // History sorts descending because newer entries have larger ORDERS; other playlists keep
        // insertion order.
        return Observable.fromCallable(() -> readSongs("PID=?", new String[]{playlistId},
                HISTORY_ID.equals(playlistId) ? "ORDERS DESC" : "ORDERS", null));
    }

    /** The first stored song with this song id or video id; completes empty when there is none. */
    public Observable<SongItem> querySong(String id) {
        // defer runs the query at subscription time, not when the Observable is built. Matching
        // either column lets one id find a song by its song id or its video id.
        return Observable.defer(() -> {
            ArrayList<SongItem> songs = readSongs("SONG_ID=? OR VIDEO_ID=?", new String[]{id, id}, null, "1");
            return songs.isEmpty() ? Observable.<SongItem>empty() : Observable.just(songs.get(0));
        });
    }

    /** Appends a song to a local playlist; emits the new row id. */
    public Observable<Long> addSong(String playlistId, String title, String artist, String songId, String videoId, String thumbnail) {
        return Observable.fromCallable(() -> {
            ContentValues values = new ContentValues();
            values.put("PID", playlistId);
            values.put("TITLE", title);
            values.put("ARTIST", artist);
            values.put("SONG_ID", songId);
            values.put("VIDEO_ID", videoId);
            values.put("THUMBNAIL", thumbnail);
            // Computed inside the callable, so the order is read at subscription; e.g. orders 1, 2
            // and 5 give 6, and an empty playlist gives 1.
            values.put("ORDERS", nextOrder("tableSong", "PID=?", new String[]{playlistId}));
            return db.insert("tableSong", null, values);
        });
    }

    /** A played song goes on top of the history; an earlier entry of it is dropped. */
    public void addToHistory(SongItem song) {
        // flatMap starts the insert only after the delete emits, so the old entry is gone before
        // the new one takes the top ORDERS. The chain runs on the io scheduler, and errors go to
        // ErrorHandlers.ignoreErrors.
        removeSong(HISTORY_ID, song.videoId).flatMap(n -> addSong(HISTORY_ID, song.getTitle(), song.artist, song.songId,
                song.videoId, song.thumbnail)).subscribeOn(Schedulers.io()).subscribe(id -> { }, ErrorHandlers.ignoreErrors);
    }

    /** Adds an own local playlist at the end of the list; emits the row id. */
    public Observable<Long> insertPlaylist(String playlistId, String name) {
        return Observable.fromCallable(() -> {
            ContentValues values = new ContentValues();
            values.put("PID", playlistId);
            values.put("NAME", name);
            values.put("IS_OWN", 1);
            // nextOrder without a selection looks at all playlists, own and subscribed, so the new
            // one sorts last.
            values.put("ORDERS", nextOrder("tablePlaylist", null, null));
            return db.insert("tablePlaylist", null, values);
        });
    }

    /** Removes a song (by video id) from a local playlist; emits the number of rows removed. */
    public Observable<Integer> removeSong(String playlistId, String videoId) {
        // Matches by video id, so every copy of that video in the playlist is removed.
        return Observable.fromCallable(() -> db.delete("tableSong", "PID=? AND VIDEO_ID=?", new String[]{playlistId, videoId}));
    }

    /** Adds (or refreshes) a followed podcast at the end of the followed list; emits the row id. */
    public Observable<Long> insertFollowedPodcast(String podcastId, String author, String title, boolean followed,
                                                  String feedUrl, String artworkUrl) {
        return Observable.fromCallable(() -> {
            ContentValues values = new ContentValues();
            values.put("PODCAST_ID", podcastId);
            values.put("AUTHOR", author);
            values.put("TITLE", title);
            values.put("FOLLOWED", followed ? 1 : 0);
            values.put("FEED_URL", feedUrl);
            values.put("ARTWORK_URL", artworkUrl);
            values.put("ORDERS", nextOrder("tableFollowedPodcast", null, null));
            // REPLACE deletes a row with the same PODCAST_ID and inserts a fresh one. A refreshed
            // podcast therefore gets a new _id and moves to the end, since its ORDERS was computed
            // with the old row still counted.
            return db.insertWithOnConflict("tableFollowedPodcast", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        });
    }

    /** The followed podcasts in their stored order, as list rows. */
    public ArrayList<PodcastEntry> getFollowedShows(Context context) {
        ArrayList<PodcastEntry> shows = new ArrayList<>();
        // Only rows with FOLLOWED=1 are listed; rows stored with 0 stay hidden.
        try (Cursor c = db.query("tableFollowedPodcast", new String[]{"PODCAST_ID", "AUTHOR", "TITLE", "FEED_URL", "ARTWORK_URL"},
                "FOLLOWED=1", null, null, null, "ORDERS")) {
            while (c.moveToNext()) {
                try {
                    // Each row is rebuilt as the JSON a PodcastEntry reads; a JSONException skips
                    // only that row.
                    shows.add(new PodcastEntry(new JSONObject().put("podcastId", c.getString(0)).put("author", c.getString(1))
                            .put("title", c.getString(2)).put("feedUrl", c.getString(3)).put("artworkUrl", c.getString(4))));
                } catch (JSONException ignored) {
                }
            }
        }
        return shows;
    }

    /** Makes the followed-podcast table hold exactly the account's podcasts (pref "subscribedpodcastids"). */
    void syncFollowedPodcasts() {
        JSONArray ids = PrefsHelper.getJSONArray(context, "subscribedpodcastids");
        ArrayList<String> kept = new ArrayList<>();
        // One transaction makes the inserts and deletes land together. If anything throws,
        // endTransaction runs without setTransactionSuccessful and rolls all of it back.
        db.beginTransaction();
        try {
            for (int i = 0; i < ids.length(); i++) {
                kept.add(ids.optString(i));
                ContentValues values = new ContentValues();
                values.put("PODCAST_ID", ids.optString(i));
                values.put("FOLLOWED", 1);
                // nextOrder sees the rows inserted earlier in this loop, so new ids get
                // consecutive orders; e.g. a maximum of 3 and two new ids give 4 and 5.
                values.put("ORDERS", nextOrder("tableFollowedPodcast", null, null));
                // IGNORE leaves an existing row exactly as it is, its order and FOLLOWED value
                // included.
                db.insertWithOnConflict("tableFollowedPodcast", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            ArrayList<String> dropped = new ArrayList<>();
            // Rows are collected first and deleted after the cursor closes, rather than while
            // iterating it.
            try (Cursor c = db.query("tableFollowedPodcast", new String[]{"PODCAST_ID"}, null, null, null, null, null)) {
                while (c.moveToNext())
                    if (!kept.contains(c.getString(0)))
                        dropped.add(c.getString(0));
            }
            // Every stored id absent from the account's list is deleted, whatever its FOLLOWED
            // value.
            for (String id : dropped)
                db.delete("tableFollowedPodcast", "PODCAST_ID=?", new String[]{id});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the order of the liked episodes: the first in the list gets the highest ORDERS. */
    public void saveLikedEpisodes(ArrayList episodes) {
        db.beginTransaction();
        try {
            for (int i = 0; i < episodes.size(); i++) {
                ContentValues values = new ContentValues();
                // Counts down from the list size: with three episodes the first gets 3 and the
                // last 1. Episodes not in the table are not inserted; the update simply changes
                // nothing.
                values.put("ORDERS", episodes.size() - i);
                // Elements must be PodcastEpisode, or the cast throws and the transaction rolls
                // back.
                db.update("tableSavedEpisode", values, "EPISODE_ID=?", new String[]{((PodcastEpisode) episodes.get(i)).episodeId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private long nextOrder(String table, String selection, String[] args) {
        // IFNULL covers an empty selection, where MAX is null, so the first row gets 1.
        try (Cursor c = db.query(table, new String[]{"IFNULL(MAX(ORDERS), 0) + 1"}, selection, args, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : 1;
        }
    }

    private ArrayList<SongItem> readSongs(String selection, String[] args, String orderBy, String limit) {
        ArrayList<SongItem> songs = new ArrayList<>();
        try (Cursor c = db.query("tableSong", null, selection, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                try {
                    String songId = c.getString(c.getColumnIndexOrThrow("SONG_ID"));
                    // The song id fills both id and songId. dbIndex keeps ORDERS, while index is
                    // the row's 0-based place in this result, taken before the row is added.
                    songs.add(new SongItem(new JSONObject().put("id", songId).put("songId", songId)
                            .put("_id", c.getString(c.getColumnIndexOrThrow("_id")))
                            .put("videoId", c.getString(c.getColumnIndexOrThrow("VIDEO_ID")))
                            .put("title", c.getString(c.getColumnIndexOrThrow("TITLE")))
                            .put("artistName", c.getString(c.getColumnIndexOrThrow("ARTIST")))
                            .put("thumbnail", c.getString(c.getColumnIndexOrThrow("THUMBNAIL")))
                            .put("dbIndex", c.getInt(c.getColumnIndexOrThrow("ORDERS")))
                            .put("index", songs.size())));
                } catch (JSONException ignored) {
                }
            }
        }
        return songs;
    }
}
