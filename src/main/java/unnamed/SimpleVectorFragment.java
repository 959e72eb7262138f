/*
 * loadItems and reload both hand out the same items list. Callers either change items and call
 * reload, or call setShows, which copies the given list into a new one before rebinding.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list page whose rows others hand to it (followed podcasts, achievements, a playlist
 * being fetched): items is shown by reload(). MainPage reads and sets the flags.
 */
public class SimpleVectorFragment extends BaseListFragment {
    public ArrayList items = new ArrayList();
    public boolean reloadRequested, showsPodcastHint, keepCurrentPage, loading;
    public String playlistId;

    public static SimpleVectorFragment newInstance(boolean hideAppMsg) {
        SimpleVectorFragment fragment = new SimpleVectorFragment();
        Bundle args = new Bundle();
        // hideAppMsg goes in the arguments bundle, so it survives the fragment being recreated.
        args.putBoolean("hideAppMsg", hideAppMsg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ArrayList loadItems() {
        return items;
    }

    public void reload() {
        // Before the adapter exists nothing is bound here, while loadItems returns the same list.
        if (listAdapter != null) {
            listAdapter.setItems(items);
        }
    }

    public void setShows(List shows) {
        items = new ArrayList(shows);
        reload();
    }
}
