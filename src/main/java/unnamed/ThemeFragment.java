/*
 * Requests the theme list on creation. When the answer arrives, it first saves the raw response to
 * theme.json so ThemeUtils can look names up later, then shows one row per theme name. Tapping a
 * row stores the name, sets the colours from the saved file, starts the MixerBox activity with
 * CLEAR_TOP and finishes this one.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import lanmevia.mb32.MixerBox;
import mb32u.music.player.free.download.R;

/**
 * Theme picker: downloads the theme definitions ("getThemes", kept where ThemeStore reads them),
 * lists them, and applies the one tapped (pref "apptabtheme") by restarting the app's pages.
 */
public class ThemeFragment extends ListPageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.theme);
        fetch("getThemes", "");
    }

    @Override
    protected void onData(JSONObject data) {
        try {
            // A failed write is ignored. The list still shows, but applyTheme then reads the older
            // file or "{}" and falls back to light.
            Files.write(new File(requireContext().getFilesDir(), "theme.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
        ArrayList<ListItem> list = new ArrayList<>();
        JSONObject themes = data.optJSONObject("appTheme");
        // A missing or non-object appTheme gives an empty list instead of a crash.
        for (Iterator<String> names = themes != null ? themes.keys() : Collections.emptyIterator(); names.hasNext(); ) {
            String name = names.next();
            list.add(new ListItem(new JSONObject(Collections.singletonMap("title", name))));
        }
        setRows(title, list);
    }

    @Override
    protected void onRowClick(ListItem row) {
        String name = row.toJson().optString("title");
        PrefsHelper.putString(requireContext(), "apptabtheme", name);
        ThemeUtils.applyTheme(requireActivity(), name);
        startActivity(new Intent(requireContext(), MixerBox.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        requireActivity().finish();
    }
}
