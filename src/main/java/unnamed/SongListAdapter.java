/*
 * Both overrides walk items and skip the indexes in hiddenPositions, so positions count only shown
 * rows. Each call scans the whole list and calls contains for every row.
 */
package unnamed;

import java.util.ArrayList;

/** SongFragment's list adapter: like ItemListAdapter, but rows whose index is in hiddenPositions are left out. */
public class SongListAdapter extends ItemListAdapter {
    public final ArrayList<Integer> hiddenPositions = new ArrayList<>();

    public SongListAdapter(String trackingName) {
        super(trackingName);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!hiddenPositions.contains(i)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (int i = 0, shown = -1; i < items.size(); i++) {
            // shown counts the visible rows seen so far; for example, with items 0 to 3 and index
            // 1 hidden, position 1 maps to item 2.
            if (!hiddenPositions.contains(i) && ++shown == position) {
                return items.get(i);
            }
        }
        // A position at or past getCount reaches this throw.
        throw new IndexOutOfBoundsException("row " + position);
    }
}
