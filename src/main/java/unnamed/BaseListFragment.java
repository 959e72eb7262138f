/*
 * onCreateView builds a plain ListView and an ItemListAdapter named after the concrete class, and
 * fills it from loadItems when a subclass returns rows. The scroll listener may arrive before or
 * after the view exists: setScrollListener stores it and applies it at once if the ListView is
 * there, and onCreateView applies any stored one. A tapped row is converted with toJson and handed
 * to ContentNavigator. Subclasses override loadItems or onItemClick to change this.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Base of the list pages (SongFragment and the library lists): a ListView of ListItems through
 * listAdapter that takes MainPage's scroll listener, goes back to its top when its tab is picked
 * again and lets BACK through unless a page consumes it. A tapped row opens its content.
 */
public class BaseListFragment extends Fragment implements BackPressHandlingFragment, ScrollHost {
    public ItemListAdapter listAdapter;
    /** The kind of list the page shows (PopupDialogManager reads it). */
    public final ListInfo listInfo = new ListInfo();
    /**
     * Null until onCreateView runs; every method that uses it checks for that first.
     */
    protected ListView listView;
    private ScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        // A new adapter is made each time the view is recreated, so earlier rows are gone until
        // they are set again.
        listAdapter = new ItemListAdapter(getClass().getSimpleName());
        listView.setAdapter(listAdapter);
        // The adapter's item at the tapped position is cast to ListItem; a row of any other type
        // would throw here.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick((ListItem) listAdapter.getItem(position)));
        if (scrollListener != null) {
            listView.setOnScrollListener(scrollListener);
        }
        ArrayList rows = loadItems();
        if (rows != null) {
            listAdapter.setItems(rows);
        }
        return listView;
    }

    /** The rows this page shows when its view is made; null when they arrive later. */
    protected ArrayList loadItems() {
        return null;
    }

    protected void onItemClick(ListItem item) {
        ContentNavigator.openItem(getActivity(), item.toJson(), null, null, null);
    }

    public boolean handleBackPressed() {
        return false;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        if (listView != null) {
            listView.setOnScrollListener(scrollListener);
        }
    }

    /** The toolbar comes back over the page: its rows move down by the toolbar's hidden part. */
    public void scrollByOffset(int offset) {
        // For example, scrollByOffset(40) calls scrollListBy(-40), which sets the first visible
        // row's top 40 pixels higher.
        scrollListBy(-offset);
    }

    public void scrollListBy(int height) {
        if (listView != null && listView.getChildCount() > 0) {
            // Keeps the same first visible row and shifts its top by height pixels. A row at top
            // -10 moved by 30 ends at 20, so positive heights move rows down. Nothing happens when
            // no row is laid out.
            listView.setSelectionFromTop(listView.getFirstVisiblePosition(), listView.getChildAt(0).getTop() + height);
        }
    }

    public void onTabReselected() {
        scrollToTop(listView);
    }

    public void scrollToTop(ListView list) {
        if (list != null) {
            // setSelection(0) jumps to the first row without animation.
            list.setSelection(0);
        }
    }

    public static class ListInfo {
        public int type;
    }
}
