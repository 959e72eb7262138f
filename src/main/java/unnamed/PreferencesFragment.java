/*
 * Builds one checkbox per key of the stored settings JSON inside a themed ScrollView, each labeled
 * with its raw key. All boxes share one JSONObject, so each change rewrites the whole stored map
 * but sends only the changed key.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.Iterator;

import lanmevia.mb32.utils.AnalyticsUtils;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * The account's notification settings (pref "notificationssettingsmap", from the profile) as
 * switches; a change is stored and sent to the server ("updateSettings").
 */
public class PreferencesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        JSONObject settings;
        try {
            // A missing pref reads as "{}" and unparseable text falls back to an empty object;
            // either way the page shows no boxes.
            settings = new JSONObject(PrefsHelper.getString(inflater.getContext(), "notificationssettingsmap", "{}"));
        } catch (Exception e) {
            settings = new JSONObject();
        }
        // The try/catch assigns settings twice, so it is not effectively final; this final copy is
        // what the lambdas capture.
        final JSONObject map = settings;
        for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            CheckBox box = new CheckBox(inflater.getContext());
            box.setText(key);
            box.setTextColor(ThemeUtils.getTextColor(inflater.getContext()));
            box.setChecked(map.optBoolean(key));
            box.setOnCheckedChangeListener((button, checked) -> {
                try {
                    map.put(key, checked);
                } catch (Exception ignored) {
                }
                PrefsHelper.putString(button.getContext(), "notificationssettingsmap", map.toString());
                // While logged out, changes are only stored locally. The post carries just
                // key=true or key=false, and its reply is not handled here.
                if (AnalyticsUtils.isLoggedIn(button.getContext()))
                    ApiClient.enqueue(new Request.Builder().url(ApiClient.buildUrl("updateSettings"))
                            .post(new FormBody.Builder().add(key, String.valueOf(checked)).build()).build(), new ApiCallback(null));
            });
            column.addView(box);
        }
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.setBackgroundColor(ThemeUtils.getBackgroundColor(inflater.getContext()));
        scroll.addView(column);
        return scroll;
    }
}
