/*
 * Builds its view in code: a vertical LinearLayout with the title row and a ListView driven by
 * adapter. Subclasses fill rows either by fetch, which goes through onData and rowsOf, or by
 * calling setRows directly. setRows may run before the view exists, and onCreateView then picks
 * the stored rows up. Row taps go to onRowClick, which only acts when the host is a MainPage.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/**
 * Base of the plain list pages: a title line, optional header views and a list of rows, filled
 * from a server action or locally. Tapping a song plays the page's songs from it, an episode opens
 * its page, any other row opens through ContentNavigator.
 */
public class ListPageFragment extends Fragment {
    protected final ItemListAdapter adapter = new ItemListAdapter("page");
    /**
     * setRows copies into this list and never replaces it, so the field always refers to the same
     * object.
     */
    protected final ArrayList<ListItem> rows = new ArrayList<>();
    protected String title = "";
    protected LinearLayout root;
    protected TextView titleView;
    protected ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ThemeUtils.getBackgroundColor(inflater.getContext()));
        titleView = ListItem.textRow(inflater.getContext(), title, 20);
        titleView.setTextColor(ThemeUtils.getTitleTextColor(inflater.getContext()));
        listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        // The position indexes the adapter's own items list.
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(adapter.items.get(position)));
        root.addView(titleView);
        // Height 0 with weight 1 lets the list take all the space left under the title and any
        // action rows.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // This hands over rows that were set before the view existed.
        adapter.setItems(rows);
        return root;
    }

    /** Adds a tappable line above the list (call from onCreateView after super). */
    protected TextView addAction(int textId, View.OnClickListener listener) {
        TextView action = ListItem.textRow(root.getContext(), getString(textId), 16);
        action.setTextColor(ThemeUtils.getAccentColor(root.getContext()));
        action.setOnClickListener(listener);
        // The action goes in at childCount minus 1, just before the list, so actions stack in call
        // order between the title and the list. With only the title and list present, that index
        // is 1.
        root.addView(action, root.getChildCount() - 1);
        return action;
    }

    public void setRows(String title, ArrayList newRows) {
        this.title = title;
        // Passing rows itself skips the copy, since clear would empty the source before addAll
        // reads it.
        if (newRows != rows) {
            rows.clear();
            rows.addAll(newRows);
        }
        // Before onCreateView only the fields change; onCreateView shows them later.
        if (titleView != null) {
            titleView.setText(title);
            adapter.setItems(rows);
        }
    }

    /** GETs the action (with "&k=v" query) and hands its answer object to onData. */
    protected void fetch(final String action, String query) {
        ApiClient.get(ApiClient.buildUrl(action) + query, new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                try {
                    // The answer is read under the key named like the action. Any exception here,
                    // including one thrown in onData, goes to onFailure, so a bad body shows the
                    // same retry toast as a network error.
                    onData(new JSONObject(body).getJSONObject(action));
                } catch (Exception e) {
                    onFailure(body, info, e);
                }
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                // The toast is skipped once the fragment is detached, because getString needs an
                // attached fragment.
                if (getContext() != null)
                    AnalyticsUtils.showToast(getContext(), getString(R.string.try_again), Toast.LENGTH_SHORT);
            }
        });
    }

    protected void onData(JSONObject data) {
        // A missing title gives empty text, and missing items give an empty list.
        setRows(data.optString("title"), rowsOf(data.optJSONArray("items")));
    }

    /** Rows of server items: songs, episodes, section titles, and catalog items (playlists, podcasts, ...). */
    protected ArrayList<ListItem> rowsOf(JSONArray items) {
        ArrayList<ListItem> list = new ArrayList<>();
        // A null items array yields an empty list; entries that are not objects are skipped.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null)
                continue;
            String type = item.optString("type");
            // The order of tests matters: type "music" wins over episode_id, and episode_id wins
            // over "section".
            if (type.equals("music")) {
                list.add(new SongItem(item).toListItem(getContext()));
            } else if (item.has("episode_id")) {
                // An episode that fails to parse is dropped without notice.
                try {
                    list.add(PodcastEpisode.fromJson(getContext(), item));
                } catch (Exception ignored) {
                }
            } else if (type.equals("section")) {
                list.add(new SectionHeaderItem(item, getContext()));
            } else {
                // Catalog items without a title borrow "name" so the plain row has text. This
                // writes into the item object held by the server array.
                if (!item.has("title"))
                    try {
                        item.put("title", item.optString("name"));
                    } catch (Exception ignored) {
                    }
                list.add(new ListItem(item));
            }
        }
        return list;
    }

    protected void onRowClick(ListItem row) {
        // Section headers are not tappable, and nothing happens outside a MainPage, because host()
        // casts the activity.
        if (!(getActivity() instanceof MainPage) || row instanceof SectionHeaderItem)
            return;
        if (row instanceof SongListItem) {
            // The play queue is every song row on the page, in display order; other row kinds are
            // left out.
            ArrayList<SongItem> songs = new ArrayList<>();
            for (ListItem r : rows)
                if (r instanceof SongListItem)
                    songs.add(((SongListItem) r).getSongItem());
            PlaylistItem playlist = new PlaylistItem(new JSONObject());
            playlist.title = title;
            // indexOf finds the tapped song in that queue. For example, the third song row gives
            // index 2 even with section headers in between. The new PlaylistItem carries only the
            // page title.
            host().playPlaylistItem(playlist, songs.indexOf(((SongListItem) row).getSongItem()), songs, true, null, false, false);
        } else if (row instanceof PodcastEpisode) {
            // The last argument is the concrete page's simple class name.
            host().showEpisodePage(((PodcastEpisode) row).payload, false, false, getClass().getSimpleName());
        } else {
            // Every other row is opened from its own JSON.
            ContentNavigator.openItem(getActivity(), row.toJson(), null, null, null);
        }
    }

    protected MainPage host() {
        return (MainPage) getActivity();
    }
}
