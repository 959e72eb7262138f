/*
 * Rows come from two sources in a fixed order: a header, the followed shows from DatabaseHelper, a
 * second header, then MainPage's appState.savedEpisodes. loadItems and onItemClick both cast the
 * activity to MainPage, so the fragment must be hosted there. Episode rows open MainPage's episode
 * page with the source "collection"; all other rows, headers included, go to ContentNavigator.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;

/**
 * The podcast collection: the followed shows (from the database) and the saved episodes, each
 * under its title. refresh() reads both again (after a reorder, or when the page is back on top).
 */
public class CollectionFragment extends BaseListFragment implements RefreshableFragment {
    @Override
    protected ArrayList loadItems() {
        Context context = requireContext();
        ArrayList rows = new ArrayList();
        rows.add(header(context, R.string.podcast_tab_follow_shows_title));
        rows.addAll(DatabaseHelper.getInstance(context).getFollowedShows(context));
        rows.add(header(context, R.string.podcast_tab_save_episode_title));
        rows.addAll(((MainPage) requireActivity()).appState.savedEpisodes);
        return rows;
    }

    private static ListItem header(Context context, int title) {
        try {
            // put throws only for a null key, which this literal key cannot be; the plain ListItem
            // fallback keeps the row count the same.
            return new SectionHeaderItem(new JSONObject().put("title", context.getString(title)), context);
        } catch (JSONException e) {
            return new ListItem();
        }
    }

    @Override
    public void refresh() {
        // Skips the reload before the view exists or once the fragment is detached, because
        // loadItems needs requireContext and requireActivity.
        if (listAdapter != null && isAdded()) {
            listAdapter.setItems(loadItems());
        }
    }

    @Override
    protected void onItemClick(ListItem item) {
        if (item instanceof PodcastEpisode) {
            ((MainPage) requireActivity()).showEpisodePage(((PodcastEpisode) item).payload, false, false, "collection");
        } else {
            super.onItemClick(item);
        }
    }
}
