/*
 * Dispatches each header button of the song page by its selector. It reads the fragment's
 * playlist, songs, display items and selection at click time instead of capturing them. Actions
 * that need a selection do nothing when the selection is empty. The whole click is dropped once
 * the fragment is no longer attached to an activity.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/**
 * The buttons of SongFragment's header, one selector each: 0 comments, 1 fans (the owner's page),
 * 2 add the selection to a playlist, 3 move it (add, then remove here), 4 select all, 5 remove the
 * selection, 6 leave multi-choice, 7 add songs, 8 share, 9 playlist options, 10 shuffle play.
 */
public class HeaderClickListener implements View.OnClickListener {
    private final SongFragment fragment;
    private final int selector;

    public HeaderClickListener(SongFragment fragment, int selector) {
        this.fragment = fragment;
        this.selector = selector;
    }

    @Override
    public void onClick(View v) {
        MainPage page = (MainPage) fragment.getActivity();
        if (page == null) {
            return;
        }
        // The selection is read once before the switch, even for buttons that ignore it, so each
        // case sees the same snapshot.
        ArrayList<SongItem> selected = fragment.getSelectedSongs();
        switch (selector) {
            case 0:
                page.showComments(fragment.playlist);
                break;
            case 1:
                page.showDjPage(fragment.playlist.ownerId);
                break;
            case 2:
            case 3:
                if (!selected.isEmpty()) {
                    // For move (3), removal is passed to addToPlaylist as a follow-up, so songs
                    // leave this playlist only through that callback. For add (2), no follow-up is
                    // passed.
                    MenuItemClickListener.addToPlaylist(page, selected,
                            selector == 3 ? () -> MenuItemClickListener.removeSongs(fragment, selected) : null);
                }
                break;
            case 4:
                // Selected positions are list positions, so the header views count is added: with
                // 2 headers, display item 0 is stored as position 2. Non-song display items are
                // skipped.
                int headers = fragment.songListView.getHeaderViewsCount();
                for (int i = 0; i < fragment.displayItems.size(); i++) {
                    if (fragment.displayItems.get(i) instanceof SongListItem) {
                        ((SongListItem) fragment.displayItems.get(i)).checked = true;
                        fragment.selectedPositions.add(i + headers);
                    }
                }
                fragment.listAdapter.notifyDataSetChanged();
                break;
            case 5:
                if (!selected.isEmpty()) {
                    MenuItemClickListener.removeSongs(fragment, selected);
                }
                break;
            case 6:
                fragment.exitMultiChoiceMode();
                break;
            case 7:
                page.showAddSongRecommend(fragment.playlist.id, fragment.songs);
                break;
            case 8:
                if (!fragment.songs.isEmpty()) {
                    // Sharing uses the first song as the representative; an empty song list shares
                    // nothing.
                    page.shareSong(fragment.playlist, (SongItem) fragment.songs.get(0));
                }
                break;
            case 9:
                ArrayList items = new ArrayList();
                AnalyticsUtils.addMenuItem(items, page.getString(R.string.sort_manually), 0, 0);
                AnalyticsUtils.addMenuItem(items, page.getString(R.string.multi_select), 0, 1);
                // Menu id 0 sorts manually; any other id enters multi-choice mode.
                DialogUtils.createMenu(page, items, id -> {
                    if (id == 0) {
                        fragment.sortManually();
                    } else {
                        fragment.enterMultiChoiceMode();
                    }
                }, true).show();
                break;
            // Selector 10, and any other value not matched above, plays all songs with shuffle.
            default:
                fragment.playAll(true);
                break;
        }
    }
}
