/*
 * Acts on one button of a playlist row. Subscribing happens at once, followed by a "liked" toast.
 * Reporting first asks for confirmation and then sends the report request through a plain
 * ApiCallback.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/** Buttons of a ranked playlist row: 0 (more) offers to report it, 1 (action) subscribes to it. */
public class GridPlaylistActionListener implements View.OnClickListener {
    private final GridAdapter adapter;
    private final String playlistId;
    private final String extra;
    private final int selector;

    /** extra is the owner id for 0 and the playlist title for 1. */
    public GridPlaylistActionListener(GridAdapter adapter, String playlistId, String extra, int selector) {
        this.adapter = adapter;
        this.playlistId = playlistId;
        this.extra = extra;
        this.selector = selector;
    }

    @Override
    public void onClick(View v) {
        MainPage page = (MainPage) adapter.context;
        // Selector 1 builds the PlaylistItem from the id and title alone; the toast comes right
        // after the call.
        if (selector == 1) {
            page.subscribePlaylist(new PlaylistItem(playlistId, extra, "", "", "0", "", "", false));
            AnalyticsUtils.showToast(page, page.getString(R.string.liked), Toast.LENGTH_SHORT);
            return;
        }
        // Every selector other than 1 takes the report path; both the playlist id and the owner
        // are URI-encoded into the query.
        DialogUtils.createConfirmDialog(page, null, "Report this playlist?", page.getString(R.string.dialog_yes),
                page.getString(R.string.dialog_no), () -> ApiClient.get(ApiClient.buildUrl("reportPlaylist") + "&id="
                        + Uri.encode(playlistId) + "&owner=" + Uri.encode(extra), new ApiCallback(page)), null).show();
    }
}
