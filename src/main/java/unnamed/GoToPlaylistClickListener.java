/*
 * Hides the popup first. Then, only when the popup's context is a MainPage, it opens a minimal
 * PlaylistItem built from the stored id and thumbnail.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.info.PopInfoView;

/** Button of the "playlist created" popup: closes it and opens the new playlist. */
public class GoToPlaylistClickListener implements View.OnClickListener {
    private final PopInfoView popInfoView;
    private final String thumbnail;
    private final String playlistId;

    public GoToPlaylistClickListener(PopInfoView popInfoView, String thumbnail, boolean hasJsonDataFile, String playlistId) {
        this.popInfoView = popInfoView;
        this.thumbnail = thumbnail;
        this.playlistId = playlistId;
    }

    @Override
    public void onClick(View v) {
        popInfoView.hide();
        // The playlist id also fills the title slot and the count is "0", so the page opens with
        // the id as its title.
        if (popInfoView.context instanceof MainPage) {
            ((MainPage) popInfoView.context).openPlaylist(
                    new PlaylistItem(playlistId, playlistId, "", "", "0", "", thumbnail, false), false);
        }
    }
}
