/*
 * Lists the given songs' titles as a multi-choice list, all ticked at first, and on the positive
 * button hands the ticked songs in list order to the create-playlist dialog. Both logged events
 * carry the source and the number of songs offered.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/** Offers songs the user listened to (all ticked); the ticked ones go into a new playlist. */
public class AddSongsDialog extends AlertDialog {
    private final ArrayList<SongItem> songs;
    private final ActionSource source;
    private final ListView list;

    public AddSongsDialog(Context context, ArrayList<SongItem> songs, ActionSource source) {
        super(context);
        this.songs = songs;
        this.source = source;
        list = new ListView(context);
        // Titles line up with songs by index, which addChecked relies on to map checked positions
        // back to songs.
        ArrayList<String> titles = new ArrayList<>();
        for (SongItem song : songs) {
            titles.add(song.getTitle());
        }
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, titles));
        for (int i = 0; i < titles.size(); i++) {
            // Everything starts ticked, so the user unticks the songs to leave out.
            list.setItemChecked(i, true);
        }
        setTitle(R.string.add_songs);
        setView(list);
        setButton(BUTTON_POSITIVE, context.getString(R.string.add_to_playlist), (dialog, which) -> addChecked());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.later), (dialog, which) -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so this is logged once per dialog object.
        AnalyticsUtils.logEvent(getContext(), "ShowAddSongsDialog", params());
    }

    private void addChecked() {
        ArrayList<SongItem> chosen = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < songs.size(); i++) {
            // Untouched positions read false; with 5 songs and 2 unticked, the other 3 go on in
            // list order.
            if (checked.get(i)) {
                chosen.add(songs.get(i));
            }
        }
        // With nothing ticked, no event is logged and no playlist dialog opens.
        if (!chosen.isEmpty()) {
            AnalyticsUtils.logEvent(getContext(), "AddSongsFromDialog", params());
            DialogUtils.showCreatePlaylistDialog(getContext(), chosen, null, true, null);
        }
    }

    private JSONObject params() {
        JSONObject params = new JSONObject();
        try {
            params.put("source", source.name());
            // Counts every song offered, not only the ticked ones.
            params.put("count", songs.size());
        } catch (Exception ignored) {
        }
        return params;
    }
}
