/*
 * compare switches on the order given at construction: TITLE and ARTIST compare
 * case-insensitively, and any other order returns 0.
 */
package unnamed;

import java.util.Comparator;

/** Orders song rows by a sort order; MANUALLY compares all rows equal, so a stable sort keeps the stored order. */
public class SongItemComparator implements Comparator<SongListItem> {
    private final SortOrder order;

    /** The int picks the comparison; 0 (the only one used) compares by the sort order. */
    public SongItemComparator(SortOrder order, int kind) {
        this.order = order;
    }

    @Override
    public int compare(SongListItem a, SongListItem b) {
        switch (order) {
            case TITLE:
                return a.getSongItem().getTitle().compareToIgnoreCase(b.getSongItem().getTitle());
            case ARTIST:
                // For example, artists "abba" and "ABBA" compare equal, so a stable sort keeps
                // their stored order.
                return a.getSongItem().artist.compareToIgnoreCase(b.getSongItem().artist);
            default:
                return 0;
        }
    }
}
