/*
 * run branches on kind, and other values do nothing. For 15 the song fragment may be absent, and
 * then there is no list to redraw. Both branches call into the page, so run it where the page may
 * be touched.
 */
package unnamed;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;

/** UI jobs of MainPage: 11 (a local subscription) refreshes the library pages; 15 (an item was unmarked) redraws the song list. */
public class UiTask implements Runnable {
    private final int kind;
    private final MainPage page;

    public UiTask(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void run() {
        if (kind == 11) {
            page.refreshFragments();
        } else if (kind == 15) {
            SongFragment fragment = page.findSongFragment();
            if (fragment != null)
                fragment.refreshAdapter();
        }
    }
}
