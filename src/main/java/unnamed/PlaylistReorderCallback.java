/*
 * On success, the sent id order becomes appState.playlistIds and syncMyPlaylists runs. On failure
 * only a toast shows and the old order stays.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/** Answer of saving the order of the user's playlists (0): the new order is kept and the playlists synced. */
public class PlaylistReorderCallback extends ApiCallback {
    private final MainPage page;
    private final ArrayList ids;

    public PlaylistReorderCallback(Context context, MainPage page, ArrayList ids, int kind) {
        super(context);
        this.page = page;
        this.ids = ids;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        // Copied, so later edits to the caller's list don't alter the saved order.
        page.appState.playlistIds = new ArrayList(ids);
        AnalyticsUtils.showToast(page, page.getString(R.string.done), Toast.LENGTH_SHORT);
        page.syncMyPlaylists();
    }

    @Override
    public void onFailure(String body, ResponseInfo info, Throwable error) {
        AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
    }
}
