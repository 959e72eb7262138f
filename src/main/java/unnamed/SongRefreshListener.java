/*
 * Each pull-down calls loadPlaylistDetails on the fragment; this listener does not change the
 * spinner itself.
 */
package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lanmevia.mb32.fragments.SongFragment;

/** Pull to refresh on SongFragment reloads the playlist. */
public class SongRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final SongFragment fragment;

    public SongRefreshListener(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadPlaylistDetails();
    }
}
