/*
 * The row is built from the JSON given to ListItem; createView shows the brand name through
 * textRow at size 12.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/** A row naming the brand whose content a song list shows ({"brand", "brandUrl"}); a tap opens the brand's site. */
public class BrandListItem extends ListItem {

    public BrandListItem(JSONObject json, Context context) {
        super(json);
    }

    @Override
    public View createView(final Context context, ViewGroup parent) {
        View view = textRow(context, json.optString("brand"), 12);
        final String url = json.optString("brandUrl");
        // optString gives "" for a missing "brandUrl", so such rows get no listener. Otherwise
        // ACTION_VIEW opens the parsed URL in whatever app handles it, and startActivity throws if
        // no app does.
        if (!url.isEmpty())
            view.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        return view;
    }
}
