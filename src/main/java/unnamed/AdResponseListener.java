/*
 * Hands the ad JSON that IaaLoader delivers straight back to IaaLoader.show, together with the
 * page given at construction.
 */
package unnamed;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;

/** Shows on the page the in-app ad the ad server picked for this session start (the code's one body, 0). */
public class AdResponseListener implements IaaLoader.Listener {
    private final MainPage page;

    public AdResponseListener(int kind, MainPage page) {
        this.page = page;
    }

    @Override
    public void onInAppAd(JSONObject ad) {
        IaaLoader.show(page, ad);
    }
}
