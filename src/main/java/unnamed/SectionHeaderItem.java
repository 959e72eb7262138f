package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONObject;

/** A divider row with a title and, when the JSON has one, the text of its "more" link; enabled makes it tappable. */
public class SectionHeaderItem extends ListItem {
    public boolean enabled = true;

    public SectionHeaderItem(JSONObject json, Context context) {
        super(json);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.addView(textRow(context, json.optString("title"), 18), new LinearLayout.LayoutParams(0, -2, 1));
        JSONObject more = json.optJSONObject("more");
        if (more != null)
            row.addView(textRow(context, more.optString("text"), 14));
        row.setEnabled(enabled);
        return row;
    }
}
