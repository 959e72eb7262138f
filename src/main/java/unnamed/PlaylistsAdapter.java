/*
 * Keeps the source list by reference, so refresh() picks up entries added later; entries that
 * aren't ListItems are skipped.
 */
package unnamed;

import java.util.ArrayList;

/** Rows of the my-playlists page, read from a live list of ListItems; refresh() shows its current content. */
public class PlaylistsAdapter extends ItemListAdapter {
    private final ArrayList source;

    public PlaylistsAdapter(ArrayList source) {
        super(null);
        this.source = source;
        refresh();
    }

    public void refresh() {
        ArrayList<ListItem> rows = new ArrayList<>();
        // For a source of two ListItems and one other object, two rows are shown.
        for (Object item : source) {
            if (item instanceof ListItem) {
                rows.add((ListItem) item);
            }
        }
        setItems(rows);
    }
}
