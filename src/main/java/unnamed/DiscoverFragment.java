/*
 * Keeps the fetched sections in one list that both the pager adapter and publish read. refresh
 * replaces that list and marks the answer unpublished. publish writes the update time and the
 * shared list only while an activity is attached, and onAttach calls it again for an answer that
 * arrived before the fragment was attached. onCreate sends the first request unless an answer or a
 * request already exists. Every data change rebuilds all pager pages.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * The Discover (recommend) page: the sections of the server's "Discover" page, one pager page
 * each, every page a grid of its items. refresh() asks the server again and records the time
 * (pref "lastupdatediscover"), and a page not loaded or asked for yet asks when it is created; the sections
 * also go to the shared discover list after its placeholder.
 */
public class DiscoverFragment extends Fragment {
    public DiscoverBinding binding;
    public boolean isLoaded;
    /**
     * Set when an answer has arrived but publish has not yet recorded it, because no activity was
     * attached.
     */
    private boolean unpublished;
    /** A request was sent already (MainPage's showDiscover may ask before the page is created). */
    private boolean requested;
    /**
     * Sections of the last successful answer, in server order; the adapter and publish both read
     * this list.
     */
    private final ArrayList<JSONObject> sections = new ArrayList<>();

    public void refresh() {
        // Set before the call, so an onCreate that runs while this request is outstanding does not
        // send a second one.
        requested = true;
        ApiClient.get(ApiClient.pageUrl("Discover"), new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                JSONArray entries;
                try {
                    entries = new JSONObject(body).getJSONObject("getPage").getJSONArray("items");
                } catch (JSONException e) {
                    // A body without getPage.items leaves the previous sections, flags and pages
                    // unchanged.
                    return;
                }
                sections.clear();
                for (int i = 0; i < entries.length(); i++) {
                    // Entries that are not JSON objects are skipped, so sections can be shorter
                    // than entries.
                    if (entries.optJSONObject(i) != null) {
                        sections.add(entries.optJSONObject(i));
                    }
                }
                isLoaded = true;
                unpublished = true;
                publish();
                // binding is null until onCreateView has run; a pager created later reads the new
                // sections anyway.
                if (binding != null) {
                    binding.viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /** Records a new answer for MainPage (time, shared list) once the page is attached: an answer may come first. */
    private void publish() {
        if (!unpublished || getActivity() == null) {
            return;
        }
        unpublished = false;
        PrefsHelper.putLong(getActivity(), "lastupdatediscover", System.currentTimeMillis());
        ArrayList discoverItems = new ViewModelProvider(getActivity()).get(LibraryData.class).getDiscoverItems();
        // Keeps only index 0, the placeholder, and drops the previous answer's sections so they
        // are not added twice; e.g. a list of 5 with 3 new sections ends with 4 items.
        while (discoverItems.size() > 1) {
            discoverItems.remove(1);
        }
        for (JSONObject section : sections) {
            discoverItems.add(new ListItem(section));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Publishes an answer that came back before the fragment was attached.
        publish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isLoaded && !requested) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        Mp3Fragment.addTitles(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sections.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return sections.get(position).optString("title");
            }

            @Override
            public Object instantiateItem(ViewGroup pages, int position) {
                ArrayList<JSONObject> items = new ArrayList<>();
                // Each page gets its own list, built from the section's "items" array at the
                // moment the page is created.
                PageFragment.addItems(items, sections.get(position).optJSONArray("items"));
                View page = PageFragment.createGrid(getActivity(), items);
                pages.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup pages, int position, Object page) {
                pages.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }

            @Override
            public int getItemPosition(Object page) {
                // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page,
                // so pages at unchanged positions still show the new sections.
                return POSITION_NONE;
            }
        });
        binding = new DiscoverBinding(pager);
        return pager;
    }
}
