/*
 * Adapter that delegates every row to ListItem.createView. It ignores convertView, so each getView
 * builds a fresh view, and item ids are simply the positions.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** ListView adapter over ListItems: each row builds its own view. */
public class ItemListAdapter extends BaseAdapter {
    public final ArrayList<ListItem> items = new ArrayList<>();
    private ViewGroup lastParent;

    public ItemListAdapter(String trackingName) {
    }

    /**
     * Replaces the whole list, and null just clears it. The elements are copied into items, so
     * later changes to newItems are not seen until setItems is called again.
     */
    public void setItems(ArrayList newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The last parent is remembered so getViewAt can build a row outside a layout pass.
        lastParent = parent;
        return ((ListItem) getItem(position)).createView(parent.getContext(), parent);
    }

    /** A new view of the row at position (not one shown in the list); null when out of range or before the first layout. */
    public View getViewAt(int position) {
        if (position < 0 || position >= getCount() || lastParent == null) {
            return null;
        }
        return ((ListItem) getItem(position)).createView(lastParent.getContext(), lastParent);
    }
}
