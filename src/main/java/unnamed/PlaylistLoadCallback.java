/*
 * Parses the answer's "playlist" object into a PlaylistItem and its SongItems. It then either
 * hands them to MainPage to play or opens a SongFragment and fills it. The constructor alone
 * decides the path: the listening-entry one leaves prompt, id, page and sort at null or 0. Any
 * JSON error goes to onFailure, which only shows a try-again toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/**
 * Answer of a playlist request (action "playlist"). Built with a listening entry (0) it plays the
 * playlist at once; otherwise it opens the playlist's song page under the prompt as title, the
 * songs shuffled for sort option 1.
 */
public class PlaylistLoadCallback extends ApiCallback {
    private final MainPage page;
    private final ListeningEntry entry;
    private final String prompt, playlistId;
    private final BrowsingPage browsingPage;
    private final int sortOption;

    public PlaylistLoadCallback(Context context, MainPage page, String prompt, String playlistId, BrowsingPage browsingPage,
                                boolean useTabs, int sortOption, boolean searchKeyboard, boolean showSearchMicrophone) {
        super(context);
        this.page = page;
        this.entry = null;
        this.prompt = prompt;
        this.playlistId = playlistId;
        this.browsingPage = browsingPage;
        this.sortOption = sortOption;
    }

    public PlaylistLoadCallback(Context context, MainPage page, ListeningEntry entry, int kind) {
        super(context);
        this.page = page;
        this.entry = entry;
        this.prompt = this.playlistId = null;
        this.browsingPage = null;
        this.sortOption = 0;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        PlaylistItem playlist;
        ArrayList songs;
        try {
            // A missing "playlist" key or a malformed body throws here and ends in onFailure.
            JSONObject json = new JSONObject(body).getJSONObject("playlist");
            playlist = new PlaylistItem(json);
            songs = songsOf(json);
        } catch (JSONException e) {
            onFailure(body, info, e);
            return;
        }
        if (entry != null) {
            // Plays from index 0; prompt and sort option don't apply on this path.
            page.playItemAutoplay(playlist, 0, songs, true, entry, false);
            return;
        }
        // A null or empty prompt keeps the playlist's own title.
        if (prompt != null && !prompt.isEmpty())
            playlist.title = prompt;
        // Shuffles in place. The same list object then goes to all of the fragment's song fields,
        // so they all share that order.
        if (sortOption == 1)
            Collections.shuffle(songs);
        SongFragment fragment = page.showSongFragment(playlistId, false, browsingPage, false);
        // The page is attached now, so that it can show the songs.
        page.getSupportFragmentManager().executePendingTransactions();
        fragment.playlist = playlist;
        fragment.songs = songs;
        fragment.libraryData.songs = songs;
        // Called last, after the fragment's fields are set.
        fragment.setSongs(songs);
    }

    @Override
    public void onFailure(String body, ResponseInfo info, Throwable error) {
        AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
    }

    /** The songs ("items") of a playlist or song-list answer. */
    static ArrayList songsOf(JSONObject json) throws JSONException {
        ArrayList songs = new ArrayList();
        // optJSONArray gives null for a missing or non-array "items", which yields an empty list.
        // An entry that isn't an object throws to the caller. For {"items":[a,b]} two songs come
        // back.
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++)
            songs.add(new SongItem(items.getJSONObject(i)));
        return songs;
    }
}
