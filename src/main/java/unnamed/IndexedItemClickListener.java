/*
 * Item click handler for SongFragment's song list. Rows that are not SongListItem are ignored. The
 * fragment's multiChoiceMode decides between selecting and playing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import lanmevia.mb32.fragments.SongFragment;

/** A tapped song row of SongFragment: in multi-choice mode it toggles the row's selection, else it plays the song. */
public class IndexedItemClickListener implements AdapterView.OnItemClickListener {
    private final SongFragment fragment;

    public IndexedItemClickListener(SongFragment fragment, int selector) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof SongListItem)) {
            return;
        }
        SongListItem row = (SongListItem) item;
        // In multi-choice mode the row's checked flag and the fragment's selectedPositions change
        // together. The adapter is then told to redraw so the checks show.
        if (fragment.multiChoiceMode) {
            row.checked = !row.checked;
            if (row.checked) {
                fragment.selectedPositions.add(position);
            } else {
                fragment.selectedPositions.remove(position);
            }
            fragment.listAdapter.notifyDataSetChanged();
        } else {
            fragment.playSong(row.getSongItem(), 0, false, false);
        }
    }
}
