/*
 * run picks the action by kind, and any kind other than 13 or 14 does nothing. Both actions are
 * page methods, so post this job where the page may be touched.
 */
package unnamed;

import lanmevia.mb32.MainPage;

/** UI jobs of MainPage: 13 opens the search; 14 (an artist was followed) refreshes the library pages. */
public class UiRunnable implements Runnable {
    private final int kind;
    private final MainPage page;

    public UiRunnable(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void run() {
        if (kind == 13)
            page.expandSearchView();
        else if (kind == 14)
            page.refreshFragments();
    }
}
