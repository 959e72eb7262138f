/*
 * Only SongListItem rows outside multi-choice mode open the menu and consume the press. Other
 * rows, or any row in multi-choice mode, return false so the default handling runs.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import lanmevia.mb32.fragments.SongFragment;

/** A long-pressed song row of SongFragment opens the song's menu. */
public class SongLongClickListener implements AdapterView.OnItemLongClickListener {
    private final SongFragment fragment;

    public SongLongClickListener(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading through parent maps the position, header rows included, to its item.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof SongListItem && !fragment.multiChoiceMode) {
            fragment.showItemMenu((SongListItem) item);
            return true;
        }
        return false;
    }
}
