/*
 * run posts the playlist id as form field "id" to the submitChampionPlaylist address. Success runs
 * confirmListener; failure shows a try-again toast and skips the listener.
 */
package unnamed;

import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.FormBody;
import okhttp3.Request;

/** Yes on "submit your playlist to the champion list" (27): submits it, then runs the confirm listener. */
public class SubmitPlaylistHandler implements Runnable {
    private final MainPage page;
    private final String playlistId;
    private final Runnable confirmListener;

    public SubmitPlaylistHandler(int kind, MainPage page, String playlistId, Runnable confirmListener) {
        this.page = page;
        this.playlistId = playlistId;
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        ApiClient.post(ApiClient.buildUrl("submitChampionPlaylist"), new FormBody.Builder().add("id", playlistId).build(),
                new ApiCallback(page) {
                    @Override
                    public void onSuccess(String body, ResponseInfo info, Request request) {
                        // The reply body is not read, so any success answer counts as submitted.
                        confirmListener.run();
                    }

                    @Override
                    public void onFailure(String body, ResponseInfo info, Throwable error) {
                        // On failure nothing is retried; only the toast is shown.
                        AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
                    }
                });
    }
}
