/*
 * Lays out its JSON as a size-18 title row, then a HorizontalScrollView holding a LinearLayout of
 * size-14 item titles, then the "more" link added by SectionHeaderItem.addMoreLink. Every
 * createView call builds new views from json.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A card with a title over a horizontally scrolling row of its items' titles (e.g. the newest liked
 * songs) and its "more" link.
 */
public class CarouselCard extends ListItem {

    public CarouselCard(JSONObject json, Context context) {
        super(json);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.addView(textRow(context, json.optString("title"), 18));
        // LinearLayout defaults to horizontal orientation, so the titles line up in one row that
        // the scroll view wraps.
        LinearLayout strip = new LinearLayout(context);
        JSONArray items = json.optJSONArray("items");
        // A missing "items" array leaves the strip empty, and the card still shows its title and
        // link.
        for (int i = 0; items != null && i < items.length(); i++)
            strip.addView(textRow(context, items.optJSONObject(i).optString("title"), 14));
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.addView(strip);
        card.addView(scroller);
        SectionHeaderItem.addMoreLink(context, card, json);
        return card;
    }
}
