/*
 * Turns a click in SongFragment's per-song menu into an action on that one song. The song is
 * wrapped in a one-item list so the static helpers, which take lists, serve both this menu and the
 * batch buttons. Copy ids open the playlist picker. Replace opens a search. Set-alias edits the
 * title stored for this playlist. Every other id removes the song after a confirmation. The
 * helpers read their lists from MainPage.appState and write to the app database through
 * DatabaseHelper.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.widget.EditText;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;

/**
 * SongFragment's song menu: add the song to a playlist, search a replacement for it, rename it in
 * this playlist, or remove it from the playlist. The add and remove helpers serve the batch
 * buttons too.
 */
public class MenuItemClickListener implements DialogUtils.MenuListener {
    private final SongFragment fragment;
    private final SongListItem item;

    public MenuItemClickListener(int selector, SongFragment fragment, SongListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onMenuItemClick(int id) {
        // The activity is null once the fragment is detached, and every branch needs it, so the
        // click is dropped.
        MainPage page = (MainPage) fragment.getActivity();
        if (page == null) {
            return;
        }
        SongItem song = item.getSongItem();
        // One song goes in a list because addToPlaylist and removeSongs work on many songs at
        // once.
        ArrayList<SongItem> songs = new ArrayList<>();
        songs.add(song);
        // Both copy ids go to the same picker, with no follow-up action.
        if (id == SongMenuId.MENU_ID_COPY.ordinal() || id == SongMenuId.MENU_ID_COPY_MP3.ordinal()) {
            addToPlaylist(page, songs, null);
        } else if (id == SongMenuId.MENU_ID_REPLACE.ordinal()) {
            page.openVectorSearch(0, song.getTitle());
        } else if (id == SongMenuId.MENU_ID_SET_ALIAS.ordinal()) {
            EditText name = new EditText(page);
            // Prefills the alias when it is non-empty; otherwise prefills the song's own title.
            name.setText(song.displayTitle != null && !song.displayTitle.isEmpty() ? song.displayTitle : song.getTitle());
            new AlertDialog.Builder(page).setTitle(R.string.modify_information_of_song).setView(name)
                    .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                        // Text is trimmed, so an all-space entry is stored as empty, and the next
                        // edit then prefills the plain title again.
                        song.displayTitle = name.getText().toString().trim();
                        ContentValues values = new ContentValues();
                        values.put("TITLE", song.displayTitle);
                        // The row is keyed by playlist id and video id, so the alias changes this
                        // song only in this playlist.
                        DatabaseHelper.getInstance(page).db.update("tableSong", values, "PID=? AND VIDEO_ID=?",
                                new String[]{fragment.playlist.id, song.videoId});
                        fragment.listAdapter.notifyDataSetChanged();
                    })
                    .setNegativeButton(R.string.dialog_cancel, null).show();
        } else {
            // Any id not matched above, including unknown ones, removes the song.
            removeSongs(fragment, songs);
        }
    }

    /** Offers the user's playlists and a new one; the songs go into the one picked, then after runs. */
    static void addToPlaylist(final MainPage page, final ArrayList<SongItem> songs, final Runnable after) {
        // own and names are built in step, so index i of the dialog list is own.get(i) for every
        // real playlist.
        final ArrayList<PlaylistItem> own = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Only PlaylistItem entries of appState.playlists are offered; entries of other types are
        // skipped.
        for (Object playlist : page.appState.playlists) {
            if (playlist instanceof PlaylistItem) {
                own.add((PlaylistItem) playlist);
                names.add(((PlaylistItem) playlist).title);
            }
        }
        // The "new playlist" entry is always last; with 3 playlists it sits at index 3, which
        // equals own.size().
        names.add(page.getString(R.string.new_playlist));
        new AlertDialog.Builder(page).setTitle(R.string.add_to_playlist)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    // Picking the last entry hands the songs and the after callback to the
                    // create-playlist dialog instead of adding them here.
                    if (which == own.size()) {
                        DialogUtils.showCreatePlaylistDialog(page, songs, null, true, after);
                        return;
                    }
                    for (SongItem song : songs) {
                        // Each song is added to the chosen playlist by its id, one call per song.
                        page.addSongToPlaylist(own.get(which).id, song);
                    }
                    if (after != null) {
                        after.run();
                    }
                }).show();
    }

    /** After a confirmation, removes the songs from the fragment's playlist and reloads it. */
    static void removeSongs(final SongFragment fragment, final ArrayList<SongItem> songs) {
        // The activity is read when the dialog is built; the confirm action later reuses it.
        final MainPage page = (MainPage) fragment.getActivity();
        DialogUtils.createConfirmDialog(page, null, page.getString(R.string.dialog_title_remove_song) + "?",
                page.getString(R.string.dialog_yes), page.getString(R.string.dialog_no), () -> {
                    // Deletes one row per song, keyed like the alias update, so the songs leave
                    // only this playlist.
                    for (SongItem song : songs) {
                        DatabaseHelper.getInstance(page).db.delete("tableSong", "PID=? AND VIDEO_ID=?",
                                new String[]{fragment.playlist.id, song.videoId});
                    }
                    // Leaves batch selection first, so the reloaded list is not shown with stale
                    // selections.
                    if (fragment.multiChoiceMode) {
                        fragment.exitMultiChoiceMode();
                    }
                    fragment.loadPlaylistDetails();
                }, null).show();
    }
}
