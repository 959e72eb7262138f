/*
 * Requests the Home page data when created and flattens its sections into one list, each section
 * header followed by its rows.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Home page for app-account users: the "Home" server page, its sections as titled groups of rows. */
public class MbIdHomeFragment extends ListPageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetch("getPage", "&page=Home");
    }

    @Override
    protected void onData(JSONObject data) {
        ArrayList<ListItem> list = new ArrayList<>();
        JSONArray sections = data.optJSONArray("items");
        // A missing "items" array ends the loop at once, leaving an empty list under the title;
        // e.g. two sections of 3 and 1 rows give 6 entries.
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            list.add(new SectionHeaderItem(section, getContext()));
            list.addAll(rowsOf(section.optJSONArray("items")));
        }
        setRows(data.optString("title"), list);
    }
}
