/*
 * Handles the answer of a request that saves an order. On success it shows a done toast, then
 * reloads the song page for kind 4 or the user status for every other kind. On failure it only
 * shows a retry toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/**
 * Answer of saving an order on the server: 4 (songs of a playlist) reloads the song page, 5
 * (subscriptions) reloads the account so the library gets the new order.
 */
public class ReorderCallback extends ApiCallback {
    private final MainPage page;
    private final int kind;

    public ReorderCallback(Context context, MainPage page, int kind) {
        super(context);
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        AnalyticsUtils.showToast(page, page.getString(R.string.done), Toast.LENGTH_SHORT);
        // Every kind other than 4, not only 5, takes the user-status branch.
        if (kind == 4)
            page.refreshSongFragment();
        else
            page.refreshUserStatus();
    }

    @Override
    public void onFailure(String body, ResponseInfo info, Throwable error) {
        AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
    }
}
