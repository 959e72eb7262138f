/*
 * On success the subsPlaylists array under subscribePlaylist in the reply replaces
 * appState.subscribedPlaylists, then openPlaylistCreation runs and a liked toast is shown. On
 * failure only a try-again toast appears.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/** Answer of subscribing a playlist on the server: the account's subscriptions are taken over and the library rebuilt. */
public class SubscribeCallback extends ApiCallback {
    private final MainPage page;

    public SubscribeCallback(Context context, MainPage page, String playlistId) {
        super(context);
        this.page = page;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        try {
            page.appState.subscribedPlaylists = AnalyticsUtils.parsePlaylists(
                    new JSONObject(body).getJSONObject("subscribePlaylist").getJSONArray("subsPlaylists"), true);
        } catch (JSONException e) {
            return;
        }
        // This runs after the list is replaced, so the new subscriptions are in place first.
        page.openPlaylistCreation();
        AnalyticsUtils.showToast(page, page.getString(R.string.liked), Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailure(String body, ResponseInfo info, Throwable error) {
        AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
    }
}
