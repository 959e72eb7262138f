/*
 * Reads the web tab's settings from a JSON object on each call. A missing object or key gives a
 * disabled tab with an empty name, icon and address.
 */
package lanmevia.mb32.model;

import org.json.JSONObject;

/**
 * Config of the optional web tab: whether it shows, its name, icon and page.
 */
public class WebTabInfo {
    private final JSONObject json;

    public WebTabInfo(JSONObject json) {
        // The null check lets callers pass an absent config and still get the defaults.
        this.json = json != null ? json : new JSONObject();
    }

    public boolean getEnable() {
        return json.optBoolean("enable", false);
    }

    public String getTabName() {
        return json.optString("tabName");
    }

    public String getTabIcon() {
        return json.optString("tabIcon");
    }

    public String getUrl() {
        return json.optString("url");
    }
}
