/*
 * Builds a label list and a parallel ids list in the same order, so the tapped index maps straight
 * to a SongMenuId ordinal. The dialog is created once in the constructor, and show can be called
 * later.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;
import mb32u.music.player.free.download.R;

/** Action menu of one song: add it to a playlist and, when allowed, remove it; the pick goes to the listener. */
public class SongMenuDialog {
    private final AlertDialog dialog;

    public SongMenuDialog(Activity activity, SongItem song, SongActionListener listener, boolean removable) {
        // ids and labels must stay in step: with removable, index 1 gives MENU_ID_DELETE; without
        // it, only index 0 exists.
        final ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ids.add(SongMenuId.MENU_ID_COPY.ordinal());
        labels.add(activity.getString(R.string.add_to_playlist));
        if (removable) {
            ids.add(SongMenuId.MENU_ID_DELETE.ordinal());
            labels.add(activity.getString(R.string.dialog_title_remove_song));
        }
        dialog = new AlertDialog.Builder(activity).setTitle(song.getTitle())
                .setItems(labels.toArray(new String[0]), (d, which) -> {
                    // With a null listener, a pick only closes the dialog.
                    if (listener != null) {
                        listener.onSongAction(song, ids.get(which));
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
