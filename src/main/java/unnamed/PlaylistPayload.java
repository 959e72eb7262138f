/*
 * Renders the card as one text row built from the card JSON; keys other than title and owner don't
 * affect the view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/** A playlist card of the library card list, from card-style playlist JSON ({ref, title, owner, size, ...}). */
public class PlaylistPayload extends ListItem {

    public PlaylistPayload(JSONObject json, Context context) {
        super(json);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        String owner = json.optString("owner");
        // optString yields "" for a missing key, so no owner gives just the title; title "Mix"
        // with owner "Club" gives "Mix\nClub".
        return textRow(context, json.optString("title") + (owner.isEmpty() ? "" : "\n" + owner), 16);
    }
}
