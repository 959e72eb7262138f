/*
 * Each page is named by pageName. Reload builds its URL, marks it loaded and fetches it. A
 * successful answer is flattened by addItems into items, the list the grid's adapter reads. The
 * Library page makes no request and wraps MainPage.cardItems in a PlaylistsAdapter. Scroll offsets
 * go to the ScrollListener that the host set.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/**
 * A server-driven page (Home, Genres, Search, Sponsor, VideoContent ... and the pages built on it):
 * it asks the server for its content (action getPage with the page name, pageData as extra
 * parameters) and shows the items of each section under the section's title in a two-column grid
 * (GridAdapter). The "Library" page is local: it lists MainPage's library rows.
 */
public class PageFragment extends Fragment implements ScrollHost {
    public String pageName;
    public JSONObject pageData;
    /**
     * The list the grid adapter was built on, so it is refilled in place and never replaced.
     */
    protected final ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * True while a request is in flight or has succeeded; onCreate reads it to avoid a second
     * request.
     */
    private boolean loaded;
    private RecyclerView grid;
    /**
     * Set only on the Library page; null elsewhere, which makes refreshLibrary a no-op there.
     */
    private PlaylistsAdapter libraryAdapter;
    private ScrollListener scrollListener;

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only stores the name; the request waits for onCreate, which reloads while the page is not
     * yet loaded.
     */
    public void setPageName(String name) {
        pageName = name;
    }

    public void load(String name) {
        pageName = name;
        reload();
    }

    public void loadContent(String name) {
        load(name);
    }

    /**
     * PageData is set before load, so this first request already carries the parameters.
     */
    public void loadPage(String name, String module, JSONObject params) {
        pageData = params;
        load(name);
    }

    /** The request this page is loaded with; null for a page without server content. */
    protected String pageUrl() {
        if (pageName == null || pageName.equals("Library")) {
            return null;
        }
        // The page name and every pageData key and value are URI-encoded. For example, pageName
        // "Top Hits" with pageData {"genre":"pop"} becomes pageUrl("Top%20Hits") followed by
        // "&genre=pop".
        StringBuilder url = new StringBuilder(ApiClient.pageUrl(Uri.encode(pageName)));
        for (Iterator<String> keys = pageData != null ? pageData.keys() : null; keys != null && keys.hasNext(); ) {
            String key = keys.next();
            // OptString turns a non-string value into its string form.
            url.append('&').append(Uri.encode(key)).append('=').append(Uri.encode(pageData.optString(key)));
        }
        return url.toString();
    }

    /** Asks the server for the page again; a failed request leaves the page not loaded. */
    public void reload() {
        String url = pageUrl();
        // The Library page has no URL, so it returns here and loaded stays false.
        if (url == null) {
            return;
        }
        // Marked before the answer arrives, so onCreate during the request does not fire another
        // one; onFailure clears it again.
        loaded = true;
        ApiClient.get(url, new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                try {
                    JSONObject answer = new JSONObject(body);
                    // The answer's first top-level key wraps the page object. An empty answer
                    // makes next() throw, and that, like any other parse error, is passed on to
                    // onFailure.
                    showItems(answer.getJSONObject(answer.keys().next()).optJSONArray("items"));
                } catch (Exception e) {
                    onFailure(body, info, e);
                }
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                loaded = false;
                // The fragment may be detached by the time the answer comes, so the toast needs an
                // activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.try_again_later, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Shows the entries of an answer: an entry holding items is a section (its title, then its items). */
    protected void showItems(JSONArray entries) {
        // Cleared and refilled in place, because the adapter holds this same list. A null array
        // leaves the page empty.
        items.clear();
        addItems(items, entries);
        // Before onCreateView the grid is null; the filled items are shown once createGrid wraps
        // the list.
        if (grid != null) {
            grid.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Recursive and flattening: [{title:"Top", items:[a,b]}, c] becomes [text_message "Top", a, b,
     * c]. A section with an empty title adds no title row, and null entries are skipped.
     */
    static void addItems(ArrayList<JSONObject> into, JSONArray entries) {
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            JSONArray section = entry != null ? entry.optJSONArray("items") : null;
            if (section == null) {
                if (entry != null) {
                    into.add(entry);
                }
                continue;
            }
            if (!entry.optString("title").isEmpty()) {
                try {
                    // The title row is a made-up item whose type starts with "text_", so the span
                    // lookup gives it the full row.
                    into.add(new JSONObject().put("type", "text_message").put("title", entry.optString("title")));
                } catch (JSONException ignored) {
                }
            }
            addItems(into, section);
        }
    }

    /** A two-column grid of items; titles and hints take a whole row. */
    static RecyclerView createGrid(Activity activity, final ArrayList<JSONObject> items) {
        RecyclerView view = new RecyclerView(activity);
        GridLayoutManager layout = new GridLayoutManager(activity, 2);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Spans are read from the shared list at layout time, so they follow items as it
                // is refilled.
                return items.get(position).optString("type").startsWith("text_") ? 2 : 1;
            }
        });
        view.setLayoutManager(layout);
        view.setAdapter(new GridAdapter(activity, 2, items));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page already loaded through load, or still loading, is not requested again when it is
        // created.
        if (!loaded) {
            reload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ("Library".equals(pageName)) {
            // Falls back to an empty list when MainPage has no library rows yet.
            ArrayList rows = ((MainPage) getActivity()).cardItems;
            libraryAdapter = new PlaylistsAdapter(rows != null ? rows : new ArrayList());
            return PlaylistsFragment.createList(getActivity(), libraryAdapter);
        }
        grid = createGrid(getActivity(), items);
        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (scrollListener != null) {
                    // Reports the absolute vertical offset, not the per-event delta dy.
                    scrollListener.onScrollY(view.computeVerticalScrollOffset());
                }
            }
        });
        return grid;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again, the Library list is rebuilt from MainPage's
            // rows.
            refreshLibrary();
        }
    }

    /** The Library page shows MainPage's library rows as they are now. */
    public void refreshLibrary() {
        if (libraryAdapter != null) {
            libraryAdapter.refresh();
        }
    }

    @Override
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** The toolbar comes back over the page: its content moves down by the toolbar's hidden part. */
    @Override
    public void scrollByOffset(int offset) {
        // Only the grid scrolls; on the Library page grid is null and the call does nothing.
        if (grid != null) {
            grid.scrollBy(0, offset);
        }
    }
}
