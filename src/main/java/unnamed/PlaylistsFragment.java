/*
 * Builds a ListView over MainPage.cardItems through a PlaylistsAdapter and refreshes it each time
 * the fragment is shown again. createList works with any adapter whose items are ListItems.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;

/** The user's playlists page: MainPage's library rows (own and subscribed playlists, history, MP3). */
public class PlaylistsFragment extends Fragment {
    public PlaylistsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList rows = ((MainPage) getActivity()).cardItems;
        // With no cardItems, the adapter wraps a new empty list that nothing else fills, so the
        // page stays empty until it is recreated.
        adapter = new PlaylistsAdapter(rows != null ? rows : new ArrayList());
        return createList(getActivity(), adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide don't recreate the view, so rows added while the page was hidden appear
        // only through this refresh.
        if (!hidden && adapter != null) {
            adapter.refresh();
        }
    }

    /** A list of ListItem rows; a tapped row opens its content. */
    static ListView createList(final Activity activity, final BaseAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // Every item must be a ListItem; its JSON goes to ContentNavigator with the remaining
        // arguments null.
        list.setOnItemClickListener((parent, view, position, id) ->
                ContentNavigator.openItem(activity, ((ListItem) adapter.getItem(position)).toJson(), null, null, null));
        return list;
    }
}
