/*
 * Every field is read with optString or optBoolean, so missing keys give empty strings and false.
 */
package unnamed;

import org.json.JSONObject;

/** The author of a social-feed comment, from its "operator" JSON. */
public class SocialUser {
    public final String id, name, thumbnailUrl;
    public final boolean isArtist;

    public SocialUser(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        // thumbnail is preferred, and imageUrl is used only when thumbnail is absent.
        thumbnailUrl = json.optString("thumbnail", json.optString("imageUrl"));
        isArtist = json.optBoolean("isArtist");
    }
}
