/*
 * One class serves two click sources, chosen by constructor. With an adapter it opens the avatar's
 * user. Otherwise it dispatches on the clicked view's Integer tag, acting on the SongFragment's
 * playlist and songs.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;

/**
 * Two click handlers: SongFragment's header multi-function button (acts on the button's tag:
 * 4 add songs, 3 multi-select, 2 clear history, 1 like the playlist) and, in GridAdapter, a
 * comment poster's avatar (opens that user).
 */
public class IndexedClickListener implements View.OnClickListener {
    private final SongFragment fragment;
    private final GridAdapter adapter;
    private final SocialUser user;

    public IndexedClickListener(SongFragment fragment, int selector) {
        this.fragment = fragment;
        this.adapter = null;
        this.user = null;
    }

    public IndexedClickListener(int selector, GridAdapter adapter, SocialUser user) {
        this.fragment = null;
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // This is the GridAdapter constructor's branch; a null user makes the click do nothing.
        if (adapter != null) {
            if (user != null) {
                adapter.openUser(user, "avatar");
            }
            return;
        }
        MainPage page = (MainPage) fragment.getActivity();
        // No activity means the fragment is not attached, so the click is dropped.
        if (page == null) {
            return;
        }
        // The tag must be an Integer; a view without a tag fails on unboxing.
        switch ((Integer) v.getTag()) {
            case 4:
                page.showAddSongRecommend(fragment.playlist.id, fragment.songs);
                break;
            case 3:
                if (fragment.multiChoiceMode) {
                    fragment.exitMultiChoiceMode();
                } else {
                    fragment.enterMultiChoiceMode();
                }
                break;
            case 2:
                DialogUtils.createConfirmDialog(page, null, page.getString(R.string.clear_history) + "?",
                        page.getString(R.string.dialog_yes), page.getString(R.string.dialog_no), () -> {
                            // Runs only on Yes. It deletes every tableSong row whose PID is this
                            // playlist's id, then empties the shown list to match.
                            DatabaseHelper.getInstance(page).db.delete("tableSong", "PID=?", new String[]{fragment.playlist.id});
                            fragment.setSongs(new java.util.ArrayList<>());
                        }, null).show();
                break;
            case 1:
                // Subscribes only when the playlist is not yet liked; the pending mark is set in
                // both cases.
                if (!fragment.liked) {
                    page.subscribePlaylist(fragment.playlist);
                }
                fragment.markLikeStatePending();
                break;
            default:
                break;
        }
    }
}
