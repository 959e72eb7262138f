/*
 * Adds a song tapped in the fragment's empty state to the fragment's playlist through MainPage.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;

/** A tapped recommendation in SongFragment's empty state is added to the fragment's playlist. */
public class SharedItemClickListener implements AdapterView.OnItemClickListener {
    private final SongFragment fragment;

    public SharedItemClickListener(SongFragment fragment, int selector) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that are not SongListItem, and fragments not hosted by MainPage, are ignored.
        // fragment.playlist must be set, otherwise reading its id throws a NullPointerException.
        if (item instanceof SongListItem && fragment.getActivity() instanceof MainPage) {
            ((MainPage) fragment.getActivity()).addSongToPlaylist(fragment.playlist.id, ((SongListItem) item).getSongItem());
        }
    }
}
