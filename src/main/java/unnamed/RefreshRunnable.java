/*
 * Turns on the given song fragment's swipe-refresh spinner when run. It never turns the spinner
 * off, so that is left to the code that delivers the songs.
 */
package unnamed;

import lanmevia.mb32.fragments.SongFragment;

/** Shows SongFragment's refresh spinner while its first load runs (the songs' arrival stops it). */
public class RefreshRunnable implements Runnable {
    private final SongFragment fragment;

    public RefreshRunnable(SongFragment fragment, int selector) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefreshLayout.setRefreshing(true);
    }
}
