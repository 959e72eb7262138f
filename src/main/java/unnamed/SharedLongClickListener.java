/*
 * Handles the long press by checking the fragment's activity and the playlist's ownership, then
 * opening a text dialog filled with the current title. On OK the trimmed name is written to the
 * tablePlaylist row whose PID matches, passed to the page header, and the page assets are reloaded
 * before a success toast is shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/** A long press on SongFragment's header title renames the playlist (header and library) when it is the user's own. */
public class SharedLongClickListener implements View.OnLongClickListener {
    private final SongFragment fragment;

    public SharedLongClickListener(SongFragment fragment, int selector) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        final MainPage page = (MainPage) fragment.getActivity();
        // Returning false when the fragment has no activity or the playlist is not the user's
        // leaves the press unconsumed, and no dialog opens.
        if (page == null || !fragment.libraryData.isOwnPlaylist(fragment.playlist.id)) {
            return false;
        }
        final EditText name = new EditText(page);
        name.setText(fragment.playlist.title);
        new AlertDialog.Builder(page).setView(name)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    String title = name.getText().toString().trim();
                    // A blank or all-space name closes the dialog with nothing saved; for example,
                    // "  " trims to empty.
                    if (title.isEmpty()) {
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put("NAME", title);
                    DatabaseHelper.getInstance(page).db.update("tablePlaylist", values, "PID=?", new String[]{fragment.playlist.id});
                    page.setCustomPlaylistTitle(title);
                    page.loadMyPageAssets();
                    AnalyticsUtils.showToast(page, page.getString(R.string.playlist_rename_success), Toast.LENGTH_SHORT);
                })
                .setNegativeButton(R.string.dialog_cancel, null).show();
        // True marks the long press as consumed once the dialog is up.
        return true;
    }
}
