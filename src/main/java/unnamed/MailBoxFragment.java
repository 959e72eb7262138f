/*
 * Lists the stored push messages from tableMessage and, on a tap, turns a message's JSON payload
 * into launch extras that MainPage then handles.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import lanmevia.mb32.MainPage;

/**
 * The mailbox: the stored push messages, newest first. Tapping one runs what its push data asks
 * for (opening a playlist, a page ...) as a launch from the mailbox.
 */
public class MailBoxFragment extends BaseListFragment {
    @Override
    protected ArrayList loadItems() {
        ArrayList rows = new ArrayList();
        // Columns are read by index, 0 the message text used as title and 1 its JSON payload; the
        // cursor is closed when the block ends, even on an exception.
        try (Cursor c = DatabaseHelper.getInstance(requireContext()).db.query("tableMessage",
                new String[]{"MESSAGE", "JSON"}, null, null, null, null, "TIME DESC")) {
            while (c.moveToNext()) {
                try {
                    // A row that fails to build is skipped rather than ending the list.
                    rows.add(new ListItem(new JSONObject().put("title", c.getString(0)).put("data", c.getString(1))));
                } catch (JSONException ignored) {
                }
            }
        }
        return rows;
    }

    @Override
    protected void onItemClick(ListItem item) {
        Bundle extras = new Bundle();
        try {
            JSONObject data = new JSONObject(item.toJson().optString("data"));
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Only Integer values stay numbers; every other value, longs, doubles and booleans
                // included, is stored as its string form, e.g. {"type":2,"id":"x9"} gives int
                // type=2 and string id="x9".
                if (data.get(key) instanceof Integer) {
                    extras.putInt(key, data.getInt(key));
                } else {
                    extras.putString(key, data.getString(key));
                }
            }
        } catch (JSONException e) {
            // A missing or malformed payload throws while parsing, and the tap then changes
            // nothing on the page.
            return;
        }
        MainPage page = (MainPage) getActivity();
        // The extras are set on the page before handleLaunchBundle runs.
        page.launchExtras = extras;
        page.handleLaunchBundle(true);
    }
}
