/*
 * Finds the on-screen row for the song at index and shows a tooltip over its screen bounds when
 * the fragment is visible. The hint is then marked as shown whether or not it was displayed.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;

/** The one-time hint "tap a song" under SongFragment's first song row; after it the hint counts as shown. */
public class SongHintRunnable implements Runnable {
    private final SongFragment fragment;
    private final int index;
    private final MainPage page;

    public SongHintRunnable(SongFragment fragment, int index, MainPage page, int selector) {
        this.fragment = fragment;
        this.index = index;
        this.page = page;
    }

    @Override
    public void run() {
        ListView list = fragment.songListView;
        // ListView children cover only the visible rows, so the child index adds the header count
        // and subtracts the first visible position; for example, index 0 with one header and first
        // visible position 0 gives child 1.
        View row = list == null ? null : list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        if (row != null && fragment.isVisible()) {
            int[] at = new int[2];
            row.getLocationOnScreen(at);
            TooltipHelper.show(page, page.getString(R.string.tap_song_hint), at[0], at[1], row.getWidth(), row.getHeight());
        }
        // This is set even when the row was off screen or the fragment hidden and no tooltip
        // appeared.
        fragment.libraryData.hintShown = true;
    }
}
