/*
 * Parses the getPlaylists.items array of the answer. playlistItems, the pref and the refresh all
 * come after the parse, so a malformed answer leaves everything as it was.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import okhttp3.Request;

/** Answer of the "my playlists" metadata sync (1): the playlists are kept (pref "myplaylists") and the pages refresh. */
public class PlaylistSyncCallback extends ApiCallback {
    private final MainPage page;

    public PlaylistSyncCallback(Context context, MainPage page, ArrayList ids, int kind) {
        super(context);
        this.page = page;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        try {
            JSONArray items = new JSONObject(body).getJSONObject("getPlaylists").getJSONArray("items");
            // Set before the pref is written; the pref keeps the raw items JSON, not the parsed
            // list.
            page.playlistItems = AnalyticsUtils.parsePlaylists(items, true);
            PrefsHelper.putString(page, "myplaylists", items.toString());
            page.refreshFragments();
        } catch (JSONException ignored) {
        }
    }
}
