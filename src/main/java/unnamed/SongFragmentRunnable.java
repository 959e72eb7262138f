/*
 * selector is fixed at construction and picks one of three branches; any value other than 0 or 1
 * takes the spinner-on branch.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.fragments.SongFragment;

/**
 * SongFragment's posted steps: 0 the songs are in (stop the refresh spinner, allow pull to
 * refresh), 1 show the list (and place the sticky ad), 2 a server load starts (spinner on).
 */
public class SongFragmentRunnable implements Runnable {
    private final SongFragment fragment;
    private final int selector;

    public SongFragmentRunnable(SongFragment fragment, int selector) {
        this.fragment = fragment;
        this.selector = selector;
    }

    @Override
    public void run() {
        if (selector == 0) {
            fragment.swipeRefreshLayout.setRefreshing(false);
            // Pull to refresh is turned on only in this branch, once the songs are in.
            fragment.swipeRefreshLayout.setEnabled(true);
        } else if (selector == 1) {
            fragment.listContainer.setVisibility(View.VISIBLE);
            fragment.updateStickyAd();
        } else {
            fragment.swipeRefreshLayout.setRefreshing(true);
        }
    }
}
