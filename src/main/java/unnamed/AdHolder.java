/*
 * Ties one MainPage to the AdManager singleton by registering as its current holder; the newest
 * holder always wins, and only the current one may release the shared ad state.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;

/**
 * The ads' link to one MainPage: while the page lives, ad events go to the listeners (the page
 * joins them while resumed). dismiss() unhooks it when the page is destroyed, after the page has
 * destroyed its ad units.
 */
public class AdHolder {
    public final ArrayList<AdEventListener> listeners = new ArrayList<>();
    private final AdManager manager;

    public AdHolder(MainPage page) {
        manager = AdManager.getInstance(page);
        manager.holder = this;
    }

    public void dismiss() {
        // Skipped once a newer page has registered: if page A is recreated as B, A's later dismiss
        // leaves B's ad units alone.
        if (manager.holder == this)
            manager.release();
    }
}
