package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** Rows of the my-playlists page, read from a live list of ListItems; refresh() shows its current content. */
public class PlaylistsAdapter extends BaseAdapter {
    private final ArrayList source;
    private final ArrayList<ListItem> items = new ArrayList<>();

    public PlaylistsAdapter(ArrayList source) {
        this.source = source;
        refresh();
    }

    public void refresh() {
        items.clear();
        for (Object item : source) {
            if (item instanceof ListItem) {
                items.add((ListItem) item);
            }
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
        return items.get(position).createView(parent.getContext(), parent);
    }
}
