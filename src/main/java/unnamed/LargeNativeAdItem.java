/*
 * Behaves exactly like NativeAdListItem and is built from the same JSON and page; only its type
 * differs.
 */
package unnamed;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;

/** The large native-ad card of the home card list. */
public class LargeNativeAdItem extends NativeAdListItem {

    public LargeNativeAdItem(JSONObject json, MainPage page) {
        super(json, page);
    }
}
