/*
 * Carries a page and a row list so the update can be posted to the UI thread as a Runnable;
 * running it hands the list to the page's setShows.
 */
package unnamed;

import java.util.ArrayList;

/** Puts new rows into a list page and shows them (run on the UI thread). */
public class AdapterUpdateTask implements Runnable {
    private final SimpleVectorFragment fragment;
    private final ArrayList items;

    public AdapterUpdateTask(SimpleVectorFragment fragment, ArrayList items, int selector) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.setShows(items);
    }
}
