/*
 * Wraps one banner's JSON object and reads its type, title, subtitle and button text from it on
 * each call. A missing key gives an empty string, so a sparse config still yields a banner with
 * blank parts.
 */
package lanmevia.mb32.model;

import org.json.JSONObject;

/**
 * Text and layout type of one config-driven top banner (login, account connection, EMS promotion).
 */
public class BannerContent {
    private final JSONObject json;

    public BannerContent(JSONObject json) {
        this.json = json;
    }

    public String getType() {
        return json.optString("type");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getSubtitle() {
        return json.optString("subtitle");
    }

    public String getButton() {
        return json.optString("button");
    }
}
