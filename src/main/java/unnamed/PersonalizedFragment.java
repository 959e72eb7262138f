/*
 * Each time its view is created, the fragment reads the settings JSON from preferences once and
 * builds one checkbox per key, labelled with the raw key. Every checkbox writes into that same
 * parsed object and saves the whole object back. So each save also keeps earlier changes made on
 * this screen.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import androidx.fragment.app.Fragment;

/**
 * Personalization settings: one switch per setting of the account's settings map (pref
 * "notificationssettingsmap", written from the profile); a change is stored back in that pref.
 */
public class PersonalizedFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        // One object for all the rows' listeners; a toggle changes it, and the whole map is
        // written back.
        final JSONObject settings = readSettings(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            CheckBox row = new CheckBox(context);
            row.setText(key);
            // OptBoolean counts a missing key or a value that is not a boolean or a "true"/"false"
            // string as false, so such a row starts unchecked.
            row.setChecked(settings.optBoolean(key));
            row.setOnCheckedChangeListener((button, checked) -> {
                try {
                    settings.put(key, checked);
                } catch (JSONException ignored) {
                }
                // Saved on every single toggle, not when the screen closes.
                PrefsHelper.putString(context, "notificationssettingsmap", settings.toString());
            });
            rows.addView(row);
        }
        ScrollView page = new ScrollView(context);
        page.addView(rows);
        return page;
    }

    private static JSONObject readSettings(Context context) {
        try {
            // A missing preference reads as "{}", which gives no rows.
            return new JSONObject(PrefsHelper.getString(context, "notificationssettingsmap", "{}"));
        } catch (JSONException e) {
            // A stored value that is not valid JSON also gives an empty page, so it is never
            // overwritten from here.
            return new JSONObject();
        }
    }
}
