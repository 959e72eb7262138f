/*
 * Parses the answer of the station request. When the answer holds songs, it posts a play event on
 * the default EventBus. A parse error goes to onFailure, which only shows a retry toast on the
 * page, so every failure looks the same to the user.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/** Answer of a radio station's song list (0): it starts playing as a radio queue. */
public class RadioPlaylistCallback extends ApiCallback {
    private final MainPage page;

    public RadioPlaylistCallback(Context context, MainPage page, int kind) {
        super(context);
        this.page = page;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        try {
            // The station sits under the key named after the server action, and a missing key
            // throws JSONException, which ends in the toast.
            JSONObject radio = new JSONObject(body).getJSONObject("getRadioPlaylist");
            ArrayList songs = PlaylistLoadCallback.songsOf(radio);
            // An empty station is dropped quietly, with no event and no toast.
            if (!songs.isEmpty())
                EventBus.getDefault().post(new PlaylistPlayEvent(0, 0, songs, new PlaylistItem(radio), true));
        } catch (JSONException e) {
            onFailure(body, info, e);
        }
    }

    @Override
    public void onFailure(String body, ResponseInfo info, Throwable error) {
        // This also runs for parse errors from onSuccess, so neither the body nor the error is
        // inspected.
        AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
    }
}
