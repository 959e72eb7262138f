/*
 * Receives an in-app ad JSON from IaaLoader and hands it straight back to IaaLoader.show with
 * MainPage as host.
 */
package unnamed;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;

/** The in-app ad a push named has arrived (1): it is shown on MainPage. */
public class MainPageListener implements IaaLoader.Listener {
    private final MainPage page;

    public MainPageListener(int kind, MainPage page) {
        this.page = page;
    }

    @Override
    public void onInAppAd(JSONObject ad) {
        IaaLoader.show(page, ad);
    }
}
