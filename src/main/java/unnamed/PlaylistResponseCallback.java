/*
 * Parses the answer with PlaylistLoadCallback.songsOf and turns each song into a row for a
 * SimpleVectorFragment. The fragment's loading flag is cleared on success and on failure alike.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/** Answer of a playlist request for a list page (0): its songs become the page's rows; loading ends either way. */
public class PlaylistResponseCallback extends ApiCallback {
    private final MainPage page;
    private final SimpleVectorFragment fragment;

    public PlaylistResponseCallback(int kind, Context context, MainPage page, ArrayList queryParams, SimpleVectorFragment fragment) {
        super(context);
        this.page = page;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        ArrayList rows = new ArrayList();
        try {
            // Any JSON error sends control to onFailure before the fragment's items are touched,
            // so the old rows stay.
            for (Object song : PlaylistLoadCallback.songsOf(new JSONObject(body).getJSONObject("playlist")))
                rows.add(((SongItem) song).toListItem(page));
        } catch (JSONException e) {
            onFailure(body, info, e);
            return;
        }
        // These three changes happen only after every song has parsed.
        fragment.loading = false;
        fragment.items = rows;
        fragment.reload();
    }

    @Override
    public void onFailure(String body, ResponseInfo info, Throwable error) {
        // Only the flag changes and a toast shows; the fragment is not reloaded here.
        fragment.loading = false;
        AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
    }
}
