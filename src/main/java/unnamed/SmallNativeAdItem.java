/*
 * Adds nothing of its own; the JSON and the page go straight to NativeAdListItem.
 */
package unnamed;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;

/** The small native-ad card of the home card list. */
public class SmallNativeAdItem extends NativeAdListItem {

    public SmallNativeAdItem(JSONObject json, MainPage page) {
        super(json, page);
    }
}
