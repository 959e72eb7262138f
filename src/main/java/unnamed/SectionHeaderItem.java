/*
 * Builds a list row from the item's JSON: the title takes the spare width and an optional link
 * text sits at the end. addMoreLink is static and takes any ViewGroup, so other rows in the
 * package can add the same link. The link's target is looked up only when it is tapped and is
 * handed to ContentNavigator.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONObject;

/**
 * A divider row with a title and, when the JSON has one, the text of its "more" link (tapping it
 * opens the link); enabled makes it tappable.
 */
public class SectionHeaderItem extends ListItem {
    public boolean enabled = true;

    public SectionHeaderItem(JSONObject json, Context context) {
        super(json);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        // A width of 0 with weight 1 lets the title fill whatever space the link leaves. The title
        // text is size 18, against 14 for the link.
        row.addView(textRow(context, json.optString("title"), 18), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addMoreLink(context, row, json);
        // enabled is read only when the view is built, so a later change takes effect only on a
        // new view.
        row.setEnabled(enabled);
        return row;
    }

    /** The text of the JSON's "more" link, which opens the link when tapped. */
    static void addMoreLink(Context context, ViewGroup row, JSONObject json) {
        JSONObject more = json.optJSONObject("more");
        // Without a "more" object no link is added, and the title keeps the whole row.
        if (more != null) {
            View link = textRow(context, more.optString("text"), 14);
            // The link object is read at tap time; if the JSON has none, null is passed to
            // openItem.
            link.setOnClickListener(v -> ContentNavigator.openItem(context, more.optJSONObject("link"), null, null, null));
            row.addView(link);
        }
    }
}
