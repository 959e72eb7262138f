/*
 * Static helpers that read the login state from preferences ("islogin", "keyislocallogin") and use
 * it to pick the route for library changes. With a server account, changes go through ApiClient;
 * otherwise they go to DatabaseHelper. Results land in MainPage's appState and lists, and
 * loadMyPageAssets then rebuilds the library. Database and other Rx work runs on the io scheduler
 * and is delivered on the main thread. Analytics calls only write to logcat under one tag.
 */
package lanmevia.mb32.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.info.PopupDialogManager;
import mb32u.music.player.free.download.R;
import okhttp3.FormBody;
import okhttp3.Request;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ArtistInfo;
import unnamed.AuthManager;
import unnamed.ButtonState;
import unnamed.ConfigManager;
import unnamed.DatabaseHelper;
import unnamed.ErrorHandlers;
import unnamed.FollowEntry;
import unnamed.FragmentTriggerEvent;
import unnamed.ListItem;
import unnamed.ListeningEntry;
import unnamed.LocalPlaylistLoader;
import unnamed.NativeAdListItem;
import unnamed.PermissionUtils;
import unnamed.PlaylistResponseHandler;
import unnamed.PlaylistSource;
import unnamed.PrefsHelper;
import unnamed.ResponseInfo;
import unnamed.SectionHeaderItem;
import unnamed.SyncEventDispatcher;

/**
 * The app's static helpers: analytics logging, small UI helpers (sizes, styled text, tab looks,
 * toasts), login checks and account refresh, playback and library helpers (likes, follows, new
 * playlists, a playlist's songs) and small parsing helpers.
 */
public class AnalyticsUtils {
    private static final String TAG = "Analytics";
    /**
     * Playlist id of the liked songs. It serves as the DatabaseHelper playlist id for local likes
     * and is matched against SongFragment's open playlist to reload it.
     */
    private static final String LIKED_ID = "PLAYLISTLIKEDMUSICID";

    /** Leftover of a stripped debug log: its message is gone from every call. */
    public static void logDebug() {
    }

    public static void logEvent(Context context, String name, JSONObject params) {
        // The params follow the name after one space; without params only the name is logged.
        Log.i(TAG, name + (params != null ? " " + params : ""));
    }

    public static void logEvent(Context context, String name) {
        logEvent(context, name, null);
    }

    public static void logAdClick(Context context, String format, String unitId, String network) {
        try {
            // JSONObject.put with a null value drops the key, so a null network leaves "network"
            // out of the logged params.
            logEvent(context, "AdClick", new JSONObject().put("format", format).put("unitId", unitId).put("network", network));
        } catch (JSONException ignored) {
        }
    }

    /** Logs the trace a launch carried (a push or mailbox message) with the extra fields. */
    public static void logTrace(Context context, JSONArray trace, ArrayList<Pair<String, String>> extras) {
        try {
            // The pairs are added after "trace", so a pair with the same key, or a repeated key,
            // overwrites the earlier value. Any JSONException drops the whole event.
            JSONObject params = new JSONObject().put("trace", trace);
            for (Pair<String, String> extra : extras)
                params.put(extra.first, extra.second);
            logEvent(context, "Trace", params);
        } catch (JSONException ignored) {
        }
    }

    /** The user properties sent with in-app ad requests. */
    public static JSONObject getUserProperties(Context context) {
        JSONObject properties = new JSONObject();
        try {
            // On a JSONException, the properties already put are kept and the rest are missing. A
            // missing open count reads as 0.
            properties.put("isLogin", isLoggedIn(context))
                    .put("groupId", ConfigManager.getInstance().getGroupId())
                    .put("lang", Locale.getDefault().getLanguage())
                    .put("openTimeCount", PrefsHelper.getInt(context, "opentimecount", 0));
        } catch (JSONException ignored) {
        }
        return properties;
    }

    /** The extra parameters of the Home page request. */
    public static JSONObject getHomeParams(Context context) {
        JSONObject params = new JSONObject();
        try {
            // A request count that was never stored reads as 1.
            params.put("requestCount", PrefsHelper.getInt(context, "homepagerequestcount", 1));
        } catch (JSONException ignored) {
        }
        return params;
    }

    public static void onOpenThirdParty(Context context) {
        logEvent(context, "OpenThirdParty", null);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static int dpToPx(Context context, int dp) {
        // Density scaling and then rounding: 16 dp at density 2.0 gives 32 px, and 1 dp at density
        // 1.5 gives 1.5, which rounds to 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimen, and then the height is
        // reported as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isDarkColor(int color) {
        // Luminance runs from 0 (black) to 1 (white), so anything below the midpoint counts as
        // dark.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /** Sets the text with extra letter spacing (spacing / 10 em). */
    public static void setSpacedText(TextView view, String text, float spacing) {
        view.setText(text);
        // setLetterSpacing takes ems, so spacing 0.4 from setLockLabel becomes 0.04 em.
        view.setLetterSpacing(spacing / 10f);
    }

    public static void setRelativeSizeText(TextView view, String text, float spacing) {
        setSpacedText(view, text, spacing);
    }

    public static void applyDisabledStyle(TextView view, String text, float spacing) {
        setSpacedText(view, text, spacing);
    }

    public static void setLockLabel(TextView view, String text) {
        setSpacedText(view, text, 0.4f);
    }

    /** Gives a mask view its translucent dark background. */
    public static void applyMaskColor(Context context, View mask) {
        // Alpha 0x99 is 153 of 255, about 60 percent opaque black.
        mask.setBackgroundColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.black), 0x99));
    }

    /** Adds a menu row (keys "label", "icon" drawable id, "id" menu id) for the menu dialogs. */
    public static void addMenuItem(List list, String label, int icon, int id) {
        // Each row is a plain map in a raw list, so readers must cast "icon" and "id" back to
        // Integer.
        Map<String, Object> item = new HashMap<>();
        item.put("label", label);
        item.put("icon", icon);
        item.put("id", id);
        list.add(item);
    }

    /** Seconds (as text) as "m:ss", or "h:mm:ss" from an hour on; "" when not a number. */
    public static String formatTime(String seconds) {
        int total;
        try {
            // A null input throws NullPointerException, which this catch also turns into "".
            // Surrounding spaces are trimmed first.
            total = Integer.parseInt(seconds.trim());
        } catch (RuntimeException e) {
            return "";
        }
        // For example, "3725" is at least 3600 and gives 1:02:05 (1 hour, 62 % 60 = 2 minutes, 5
        // seconds). "125" gives 2:05.
        return total >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", total / 3600, total / 60 % 60, total % 60)
                : String.format(Locale.US, "%d:%02d", total / 60, total % 60);
    }

    public static String formatDuration(String seconds) {
        return formatTime(seconds);
    }

    /** The adapter behind a list's header/footer wrapper, or null when it is no BaseAdapter. */
    public static BaseAdapter unwrapAdapter(ListAdapter adapter) {
        // Only one level of header/footer wrapping is removed.
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter instanceof BaseAdapter ? (BaseAdapter) adapter : null;
    }

    public static void setButtonSelected(Context context, TextView text, ButtonState state, int drawable, ImageView icon, View layout) {
        setButtonLook(context, text, drawable, icon, layout, true);
    }

    public static void setButtonNormal(Context context, TextView text, ButtonState state, int drawable, ImageView icon, View layout) {
        setButtonLook(context, text, drawable, icon, layout, false);
    }

    public static void setTabPressed(Context context, TextView text, ButtonState state, int drawable, ImageView icon, View layout) {
        setButtonSelected(context, text, state, drawable, icon, layout);
    }

    public static void setTabReleased(Context context, TextView text, ButtonState state, int drawable, ImageView icon, View layout) {
        setButtonNormal(context, text, state, drawable, icon, layout);
    }

    public static void setTabSelected(Context context, TextView text, ButtonState state, int drawable, ImageView icon, View layout) {
        setButtonSelected(context, text, state, drawable, icon, layout);
    }

    public static void setTabUnselected(Context context, TextView text, ButtonState state, int drawable, ImageView icon, View layout) {
        setButtonNormal(context, text, state, drawable, icon, layout);
    }

    public static void highlightTab(Context context, TextView text, ButtonState state, int drawable, ImageView icon, View layout) {
        setButtonSelected(context, text, state, drawable, icon, layout);
    }

    public static void unhighlightTab(Context context, TextView text, ButtonState state, int drawable, ImageView icon, View layout) {
        setButtonNormal(context, text, state, drawable, icon, layout);
    }

    /**
     * Selected means blue and unselected means gray. The same color tints both the text and the
     * icon, so every tab helper above reduces to these two looks.
     */
    private static void setButtonLook(Context context, TextView text, int drawable, ImageView icon, View layout, boolean selected) {
        int color = ContextCompat.getColor(context, selected ? R.color.blue : R.color.gray);
        text.setTextColor(color);
        icon.setImageResource(drawable);
        icon.setColorFilter(color);
        layout.setSelected(selected);
    }

    /** Shows (or replaces) the player's notification with the given id and title. */
    public static void showPlayerNotification(int id, Context context, String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on. Creating one with an existing id does not add a
        // second, so calling this every time is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel("player", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // The same id replaces the earlier notification, and setOnlyAlertOnce keeps such updates
        // silent.
        manager.notify(id, new NotificationCompat.Builder(context, "player")
                .setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(title).setOnlyAlertOnce(true).build());
    }

    /** The file path of a picked file or media item, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file: URI already carries the path. Other URIs are asked for MediaStore's DATA column.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        // try-with-resources closes the cursor. A provider that refuses the query or lacks the
        // column throws a RuntimeException, which yields null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    public static boolean isLoggedIn(Context context) {
        return PrefsHelper.getBoolean(context, "islogin", false);
    }

    /** Logged in with a server account (not only locally). */
    public static boolean hasAccount(Context context) {
        // True only when "islogin" is set and "keyislocallogin" is not.
        return isLoggedIn(context) && !PrefsHelper.getBoolean(context, "keyislocallogin", false);
    }

    /** Profiles of accounts with the app's own id give the address under "mail", others under "email". */
    public static boolean usesMailField(Context context) {
        // Requires an exact match; with no stored type, the default "" gives false.
        return PrefsHelper.getString(context, "loginType", "").equals("mb_id");
    }

    /** Users who are not logged in see login prompts in place of account features. */
    public static boolean isFilterUser(Context context) {
        return !isLoggedIn(context);
    }

    /** Re-reads the login into the page: logged in, and whether its playlists live on the server. */
    public static void refreshUserState(MainPage page) {
        page.appState.isLoggedIn = isLoggedIn(page);
        // cloudSync follows hasAccount, so a local-only login leaves it false while isLoggedIn is
        // true.
        page.appState.cloudSync = hasAccount(page);
    }

    /** Loads the account's data from the server into the page; with showError a failure shows the server-error note. */
    public static void syncUserData(MainPage page, boolean showError) {
        // With showError false, onError is null and a failure goes unreported.
        refreshAccount(page, null, showError ? page::showServerErrorPopup : null);
    }

    /**
     * Fetches the account's profile (server "profile" on the session) for the sync listeners, which
     * put it into MainPage. A session the server no longer has is opened again with the stored token.
     * Without a server account there is nothing to fetch and onSuccess runs at once.
     */
    public static void refreshAccount(MainPage page, Runnable onSuccess, Runnable onError) {
        // Both a server account and a non-empty stored token are needed. Otherwise onSuccess, when
        // given, runs synchronously on the caller's thread.
        if (hasAccount(page) && !AuthManager.getToken(page).isEmpty())
            requestProfile(page, new Request.Builder().url(ApiClient.buildUrl("profile")).build(), onSuccess, onError, true);
        else if (onSuccess != null)
            onSuccess.run();
    }

    /**
     * retry allows exactly one fallback: the first call passes true and the token-login call
     * passes false, so a second failure ends in onError.
     */
    private static void requestProfile(MainPage page, Request request, Runnable onSuccess, Runnable onError, boolean retry) {
        ApiClient.enqueue(request, new ApiCallback(page) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                try {
                    JSONObject answer = new JSONObject(body);
                    // Both response shapes are accepted: a profile at the top level, or nested
                    // under "tokenLogin" as the token-login request answers.
                    SyncEventDispatcher.instance.dispatch(answer.has("profile") ? answer.getJSONObject("profile")
                            : answer.getJSONObject("tokenLogin").getJSONObject("profile"));
                } catch (JSONException e) {
                    // Routed to onFailure with null info, so a malformed body never triggers the
                    // retry and goes straight to onError.
                    onFailure(body, null, e);
                    return;
                }
                if (onSuccess != null)
                    onSuccess.run();
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                // Only a response with a code below 500 (for example 401) leads to token login. A
                // 5xx, or a failure with no response (null info), goes to onError.
                if (retry && info != null && info.code < 500)
                    requestProfile(page, ApiClient.tokenLoginRequest(AuthManager.getToken(page)), onSuccess, onError, false);
                else if (onError != null)
                    onError.run();
            }
        });
    }

    /** Gets on with a picked Google account when the network is there (its data comes from the server), else reports the failure. */
    public static void requestUserData(Context context, Runnable onSuccess, Runnable onError) {
        (ApiClient.isOnline(context) ? onSuccess : onError).run();
    }

    /** Follows an artist (isUser: a user) in the page's following lists and, for an account, on the server; then onDone. */
    public static void followArtist(MainPage page, ArtistInfo artist, boolean isUser, Runnable onDone) {
        // The page's list is updated first and on every path. The server post, for accounts only,
        // is not awaited, so onDone runs right away even if the post later fails.
        page.addItem(new FollowEntry(artist.id, artist.name, artist.cover, artist.albumCount), isUser);
        if (hasAccount(page))
            ApiClient.post(ApiClient.buildUrl("follow"), new FormBody.Builder().add("id", artist.id)
                    .add("type", isUser ? "user" : "artist").build(), new ApiCallback(page));
        if (onDone != null)
            onDone.run();
    }

    /** Rows for followed artists (or users): each opens the artist's or user's page. */
    public static ArrayList<ListItem> buildListItems(Context context, ArrayList entries, boolean users) {
        ArrayList<ListItem> rows = new ArrayList<>();
        // A null list gives no rows. Each element must be a FollowEntry, or the cast throws
        // ClassCastException.
        for (int i = 0; entries != null && i < entries.size(); i++) {
            FollowEntry entry = (FollowEntry) entries.get(i);
            try {
                // Both artists and users become rows of type "dj"; isUser tells them apart.
                rows.add(new ListItem(new JSONObject().put("type", "dj").put("id", entry.id)
                        .put("title", entry.name).put("thumbnail", entry.image).put("isUser", users)));
            } catch (JSONException ignored) {
            }
        }
        return rows;
    }

    /** Appends the row a JSON item describes: a native ad, a divider, or a plain row (local library rows); position and section are the caller's. */
    public static void addLocalItem(List list, JSONObject item, Context context, int position, int section) {
        // type is read before localRow swaps the item. A "local" item therefore always becomes a
        // plain ListItem, even when its replacement says "playlist".
        String type = item.optString("type");
        if ("local".equals(type))
            item = localRow(item, context);
        list.add("nativeAd".equals(type) ? new NativeAdListItem(item, context)
                : "divider".equals(type) ? new SectionHeaderItem(item, context) : new ListItem(item));
    }

    /**
     * The library's own rows: history and the device's music open as playlists, createPlaylist asks
     * for a name; the others stay blank.
     */
    private static JSONObject localRow(JSONObject item, Context context) {
        // Unknown ids, and any JSONException, return the incoming item unchanged.
        String id = item.optString("id");
        try {
            if (id.equals("history"))
                return new JSONObject().put("type", "playlist").put("id", "PLAYLISTHISTORYID").put("title", context.getString(R.string.history));
            if (id.equals("mp3Playlist"))
                return new JSONObject().put("type", "playlist").put("id", "PLAYLISTMP3ID").put("title", context.getString(R.string.offline_songs));
            if (id.equals("createPlaylist"))
                return new JSONObject().put("type", "createPlaylist").put("title", context.getString(R.string.new_playlist));
        } catch (JSONException ignored) {
        }
        return item;
    }

    public static void addNativeAdItem(ArrayList list, JSONObject item, Context context, int position, int section) {
        addLocalItem(list, item, context, position, section);
    }

    /** Asks MainPage to show its login dialog. */
    public static void showLoginPrompt(Context context) {
        EventBus.getDefault().post(new FragmentTriggerEvent(103, "createPlaylist"));
    }

    /**
     * Plays one song as the queue, tagged with its playlist (one of the user's, else just its id) so
     * that a later resume can tell where it came from; with play false the queue is only set.
     */
    public static void playSong(MainPage page, String playlistId, SongItem song, boolean play, ListeningEntry entry) {
        PlaylistItem playlist = null;
        if (playlistId != null) {
            // The copy combines both lists without changing either. The loop does not break, so a
            // subscribed playlist with the same id wins over the user's own.
            ArrayList known = new ArrayList(page.appState.playlists);
            known.addAll(page.appState.subscribedPlaylists);
            for (Object item : known)
                if (item instanceof PlaylistItem && playlistId.equals(((PlaylistItem) item).id))
                    playlist = (PlaylistItem) item;
            // An unknown id still gets a minimal playlist, with count "1", so that the queue keeps
            // the id.
            if (playlist == null)
                playlist = new PlaylistItem(playlistId, "", "", "", "1", "", false, false);
        }
        ArrayList songs = new ArrayList();
        songs.add(song);
        // The queue holds just this song, starting at index 0.
        page.playPlaylistItem(playlist, 0, songs, play, entry, false, false);
    }

    /**
     * Shows a playlist's songs in the fragment, shuffled and played at once when shuffle is set.
     * Liked music comes from the page's list, a device playlist (source CONTENT_RESOLVER) from the
     * MediaStore, history and the local playlists from the database, an account's own playlists
     * from the server.
     */
    public static void loadPlaylistSongs(Context context, String playlistId, boolean shuffle, SongFragment fragment, int source) {
        // Branch order matters: a device playlist wins regardless of id. Liked music and history
        // never go to the server, even for an account.
        if (source == PlaylistSource.PLAYLIST_SOURCE_CONTENT_RESOLVER.ordinal()) {
            LocalPlaylistLoader.load(context, playlistId, songs -> showSongs(fragment, songs, shuffle));
        } else if (!LIKED_ID.equals(playlistId) && !"PLAYLISTHISTORYID".equals(playlistId) && hasAccount(context)) {
            ApiClient.get(ApiClient.buildPlaylistUrl(playlistId), new PlaylistResponseHandler(fragment, context, context,
                    (playlist, songs) -> showSongs(fragment, songs, shuffle)));
        } else {
            Observable<ArrayList<SongItem>> songs = DatabaseHelper.getInstance(context).loadPlaylist(playlistId);
            // The in-memory list is copied, so the reversal in newestFirst leaves page.likedSongs
            // in its stored order.
            if (LIKED_ID.equals(playlistId) && context instanceof MainPage && ((MainPage) context).likedSongs != null)
                songs = Observable.just(new ArrayList<SongItem>(((MainPage) context).likedSongs));
            // Applied to liked music from either source, the database or the page's list.
            if (LIKED_ID.equals(playlistId))
                songs = songs.map(AnalyticsUtils::newestFirst);
            // Errors are ignored, so a failed load leaves the fragment as it was.
            songs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> showSongs(fragment, list, shuffle), ErrorHandlers.ignoreErrors);
        }
    }

    public static void showSongFragment(MainPage page, String playlistId, boolean shuffle, SongFragment fragment, int source) {
        loadPlaylistSongs(page, playlistId, shuffle, fragment, source);
    }

    /** Liked songs (stored oldest first) newest first; each index is the song's stored place, which the fragment counts from the end. */
    private static ArrayList<SongItem> newestFirst(ArrayList<SongItem> songs) {
        // For example, [A, B, C] gets indices 0, 1, 2 and is returned as [C, B, A], with C still
        // at index 2.
        for (int i = 0; i < songs.size(); i++)
            songs.get(i).index = i;
        Collections.reverse(songs);
        return songs;
    }

    private static void showSongs(SongFragment fragment, ArrayList<SongItem> songs, boolean shuffle) {
        // Loads finish asynchronously, so a fragment that has detached or lost its libraryData
        // drops the result.
        if (fragment.getActivity() == null || fragment.libraryData == null)
            return;
        fragment.libraryData.songs = songs;
        fragment.setSongs(songs);
        // Shuffle play starts only after the fragment holds the new songs.
        if (shuffle)
            fragment.playAll(true);
    }

    /** The device's MP3s need the storage permission: without it the hint that asks for it shows. */
    public static void prepareLocalPlayback(Context context) {
        // A null context does nothing.
        if (context != null && !PermissionUtils.hasPermissions(context, PermissionUtils.STORAGE_PERMISSIONS))
            PopupDialogManager.showDialog(context, PopupDialogManager.DialogType.DIALOG_READ_EXTERNAL_STORAGE_HINT);
    }

    /**
     * Creates a playlist holding the songs: on the server for an account, else in the database. The
     * new playlist joins MainPage's own playlists.
     */
    public static void createPlaylist(Context context, String name, ArrayList songs) {
        JSONArray items = new JSONArray();
        for (Object song : songs)
            items.put(((SongItem) song).toJson());
        if (hasAccount(context)) {
            ApiClient.enqueue(new Request.Builder().url(ApiClient.buildUrl("createPlaylist")).post(new FormBody.Builder()
                    .add("name", name).add("songs", items.toString()).build()).build(), new ApiCallback(context) {
                @Override
                public void onSuccess(String body, ResponseInfo info, Request request) {
                    try {
                        // A response that cannot be parsed is ignored, so neither the page nor a
                        // toast learns of the new playlist.
                        onPlaylistCreated(context, new PlaylistItem(new JSONObject(body).getJSONObject("createPlaylist")));
                    } catch (JSONException ignored) {
                    }
                }
            });
            return;
        }
        // The "local_" prefix plus a random UUID gives a fresh id for each database playlist.
        String id = "local_" + UUID.randomUUID();
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Observable.fromCallable(() -> {
            // blockingFirst inside the io-thread callable makes each write finish before the next.
            // The playlist row therefore exists before its songs are added.
            db.insertPlaylist(id, name).blockingFirst();
            for (Object item : songs) {
                SongItem song = (SongItem) item;
                db.addSong(id, song.getTitle(), song.artist, song.songId, song.videoId, song.thumbnail).blockingFirst();
            }
            // The song count is taken from the list passed in.
            return new PlaylistItem(id, name, "", "", String.valueOf(songs.size()), "", false, false);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(playlist -> onPlaylistCreated(context, playlist), ErrorHandlers.ignoreErrors);
    }

    private static void onPlaylistCreated(Context context, PlaylistItem playlist) {
        // Both creation paths mark the playlist editable here.
        playlist.editable = true;
        // Only a MainPage context gets its lists updated; the toast is shown for any context.
        if (context instanceof MainPage) {
            MainPage page = (MainPage) context;
            page.appState.playlists.add(playlist);
            page.appState.playlistIds.add(playlist.id);
            page.loadMyPageAssets();
            page.playlistItems.add(playlist);
        }
        showToast(context, String.format(context.getString(R.string.playlist_created), playlist.title), Toast.LENGTH_SHORT);
    }

    /** Likes (or unlikes) one song right away: for the account when logged in, else locally. */
    public static void likeSongNow(MainPage page, SongItem song, boolean like) {
        ArrayList<SongItem> songs = new ArrayList<>(Collections.singletonList(song));
        // Uses the page's cached flag, set by refreshUserState, not the stored preferences.
        if (page.appState.isLoggedIn)
            likeSongsForAccount(page, null, songs, like);
        else
            likeSongsLocally(page, songs, like);
    }

    /** Likes (or unlikes) the songs in the page's liked list and on the server; onDone runs once the server has them. */
    public static void likeSongsForAccount(MainPage page, Runnable onDone, ArrayList<SongItem> songs, boolean like) {
        JSONArray items = new JSONArray();
        // Only songs whose liked state actually changed are sent.
        for (SongItem song : updateLikedSongs(page, songs, like))
            items.put(song.toJson());
        try {
            // A JSONException here means no request is sent, and onDone never runs.
            ApiClient.post(ApiClient.buildUrl("likeMusic"), new JSONObject().put("songs", items).put("like", like), new ApiCallback(page) {
                @Override
                public void onSuccess(String body, ResponseInfo info, Request request) {
                    if (onDone != null)
                        onDone.run();
                }
            });
        } catch (JSONException ignored) {
        }
    }

    /** Likes (or unlikes) the songs in the page's liked list and in the local liked-music playlist. */
    public static void likeSongsLocally(MainPage page, ArrayList<SongItem> songs, boolean like) {
        DatabaseHelper db = page.getDbHelper();
        for (SongItem song : updateLikedSongs(page, songs, like)) {
            // An unlike removes by videoId. Each write runs on its own on io, and page.disposables
            // holds its subscription.
            Observable<?> write = like ? db.addSong(LIKED_ID, song.getTitle(), song.artist, song.songId, song.videoId, song.thumbnail)
                    : db.removeSong(LIKED_ID, song.videoId);
            page.disposables.add(write.subscribeOn(Schedulers.io()).subscribe(result -> { }, ErrorHandlers.ignoreErrors));
        }
    }

    /** Adds (newest last) or removes the songs in MainPage's liked list (the library is built again); returns the songs that changed. */
    private static ArrayList<SongItem> updateLikedSongs(MainPage page, ArrayList<SongItem> songs, boolean like) {
        if (page.likedSongs == null)
            page.likedSongs = new ArrayList();
        ArrayList<SongItem> changed = new ArrayList<>();
        for (SongItem song : songs) {
            // contains and remove rely on SongItem equality. The && short-circuit adds a song only
            // when it was absent, so a duplicate like does not count as changed.
            if (like ? !page.likedSongs.contains(song) && page.likedSongs.add(song) : page.likedSongs.remove(song))
                changed.add(song);
        }
        // The toast appears only for likes that changed something; unlikes show none.
        if (like && !changed.isEmpty())
            showToast(page, page.getString(R.string.liked), Toast.LENGTH_SHORT);
        if (!changed.isEmpty())
            page.loadMyPageAssets();
        Fragment top = page.appState.getCurrentFragment();
        // When the liked playlist is open on top, it is reloaded so that it shows the change.
        if (top instanceof SongFragment && ((SongFragment) top).playlist != null && LIKED_ID.equals(((SongFragment) top).playlist.id))
            loadPlaylistSongs(page, LIKED_ID, false, (SongFragment) top, 0);
        return changed;
    }

    /** Stops playback so that music recognition hears the room, not the app. */
    public static void prepareForRecognition(MainPage page) {
        // Pauses only when playback is ready; otherwise nothing happens.
        if (page.isPlaybackReady())
            page.pausePlayback();
    }

    /** The ids of the other apps that can hand over a backup (sysinfo "supportedBackupAppIds"). */
    public static ArrayList<String> getBackupPackages(Context context) {
        // distinct false keeps repeated ids.
        return toStringList(PrefsHelper.getJSONArray(context, "supportedbackupappids"), false);
    }

    /** The strings of a JSON array text; repeated ones dropped when distinct is set. */
    public static ArrayList<String> parseStringList(String json, boolean distinct) {
        try {
            return toStringList(new JSONArray(json), distinct);
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    private static ArrayList<String> toStringList(JSONArray array, boolean distinct) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String value = array.optString(i);
            // Duplicates are checked by a linear search. For example, ["a","b","a"] with distinct
            // set gives [a, b].
            if (!distinct || !list.contains(value))
                list.add(value);
        }
        return list;
    }

    /** The playlists of a server JSON array (null gives none); repeated ids dropped when distinct is set. */
    public static ArrayList<PlaylistItem> parsePlaylists(JSONArray array, boolean distinct) {
        ArrayList<PlaylistItem> list = new ArrayList<>();
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (json == null)
                continue;
            PlaylistItem item = new PlaylistItem(json);
            // HashSet.add returns false for an id already seen, so the first playlist with a given
            // id is kept.
            if (!distinct || ids.add(item.id))
                list.add(item);
        }
        return list;
    }

    /** Shows the notification text left for resending while the app was away, if any. */
    public static void checkPendingNotifications(Context context) {
        String pending = PrefsHelper.getString(context, "keynotificationforresending", "");
        // This method does not clear the stored text, so it shows again on every call while it is
        // set.
        if (!pending.isEmpty())
            showToast(context, pending, Toast.LENGTH_LONG);
    }

    /** Makes sure the remote settings are loaded (push handling may run before any screen). */
    public static void ensureInitialized() {
        // Called only for its effect of creating the singleton; the instance itself is discarded.
        ConfigManager.getInstance();
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // JSONObject.wrap converts collections, arrays and primitives. A value it cannot
                // wrap becomes null, and put then leaves the key out.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    /** The search-suggestion dictionary for the device language. */
    public static String getSuggesterName(Context context) {
        // For example, a device language of "en" gives "song_suggester_en".
        return "song_suggester_" + Locale.getDefault().getLanguage();
    }

    /** Ends onboarding: starts MainPage with the onboarding's extras and closes the activity. */
    public static void finishOnboarding(Activity activity, boolean isLogIn, Bundle extras) {
        // Set before the start, so MainPage can tell how it was launched.
        MyApplication.launchedFromSplash = true;
        Intent intent = new Intent(activity, MainPage.class);
        if (extras != null)
            intent.putExtras(extras);
        // Put after the copied extras, so it overrides any "isLogIn" they carried.
        intent.putExtra("isLogIn", isLogIn);
        activity.startActivity(intent);
        activity.finish();
    }

    /** A podcast cell's follow button: "Follow" until the podcast is followed, then disabled. */
    public static void bindPodcastFollowButton(Context context, TextView button, String podcastId, String itunesId,
                                               String publisher, String coverUrl, String title, String from) {
        // The context must be MainPage, or the cast throws ClassCastException.
        MainPage page = (MainPage) context;
        boolean followed = page.appState.subscribedPodcastIds.contains(podcastId);
        button.setText(followed ? R.string.following : R.string.follow);
        button.setEnabled(!followed);
        button.setOnClickListener(v -> {
            page.followPodcast(podcastId, publisher, title, "", coverUrl, itunesId, from);
            // The id is added locally right after the follow call, and the button is then bound
            // again. It thus shows "following", disabled, without waiting for a result.
            page.appState.subscribedPodcastIds.add(podcastId);
            bindPodcastFollowButton(context, button, podcastId, itunesId, publisher, coverUrl, title, from);
        });
    }

    public static boolean isAnyAppInstalled(Context context, JSONArray packageNames) {
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < packageNames.length(); i++) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is absent. The
                // first one found returns true, and an empty array gives false.
                pm.getPackageInfo(packageNames.optString(i), 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
