/*
 * Parses the answer's "playlist" object and its "items" into a PlaylistItem and SongItems. Both go
 * to the Callback given at construction. The SongFragment itself is touched only on failure.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/**
 * Answer of a playlist request (action "playlist"): the playlist and its songs go to the callback;
 * on a failure the fragment's spinner stops and the user is asked to try again.
 */
public class PlaylistResponseHandler extends ApiCallback {
    /**
     * Implemented by the caller to receive the parsed playlist and its songs.
     */
    public interface Callback {
        void onPlaylistLoaded(PlaylistItem playlist, ArrayList<SongItem> songs);
    }

    private final SongFragment fragment;
    private final Callback callback;

    public PlaylistResponseHandler(SongFragment fragment, Context context, Context host, Callback callback) {
        super(context);
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        try {
            JSONObject playlist = new JSONObject(body).getJSONObject("playlist");
            JSONArray items = playlist.optJSONArray("items");
            ArrayList<SongItem> songs = new ArrayList<>();
            // An absent "items" gives an empty song list, and the callback still runs.
            for (int i = 0; items != null && i < items.length(); i++) {
                songs.add(new SongItem(items.getJSONObject(i)));
            }
            callback.onPlaylistLoaded(new PlaylistItem(playlist), songs);
        } catch (Exception e) {
            // The catch takes every Exception, so one thrown inside onPlaylistLoaded also stops
            // the spinner and shows the toast.
            onFailure(body, info, e);
        }
    }

    @Override
    public void onFailure(String body, ResponseInfo info, Throwable error) {
        // The field can be null, so it is checked before the spinner is stopped.
        if (fragment.swipeRefreshLayout != null) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
        // Uses the context held by the base class, not the fragment's.
        AnalyticsUtils.showToast(context, context.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
    }
}
