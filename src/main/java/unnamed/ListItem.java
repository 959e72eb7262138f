/*
 * Wraps one JSON object: the constructor derives the id from it, toJson returns it as is, and
 * createView renders it. textRow is the shared padded-text builder that subclasses and pages
 * reuse.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * A row of a list, backed by the JSON it was built from. Each kind of row builds its own view in
 * createView; the plain row shows the JSON's "title".
 */
public class ListItem extends ListEntry {
    protected final JSONObject json;

    public ListItem() {
        this(new JSONObject());
    }

    public ListItem(JSONObject json) {
        // A null argument becomes an empty object, so toJson and createView never see null.
        this.json = json != null ? json : new JSONObject();
        // The id comes from "id", else "ref", else stays an empty string.
        id = this.json.optString("id", this.json.optString("ref"));
    }

    public JSONObject toJson() {
        return json;
    }

    public View createView(Context context, ViewGroup parent) {
        return textRow(context, json.optString("title"), 16);
    }

    protected static TextView textRow(Context context, String text, int sizeSp) {
        TextView view = new TextView(context);
        // The 12 dp padding is converted to pixels, so density 2.0 gives 24 px on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(sizeSp);
        view.setText(text);
        return view;
    }
}
