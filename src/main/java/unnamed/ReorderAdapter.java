/*
 * For the two modes whose items are plain ids, builds an id-to-name map when the adapter is
 * created. It then shows each item in a row dragged by its handle. ListItem objects draw their own
 * view into the row's content frame. Anything else shows as a label with its mapped name, or with
 * its raw string when it has none. The map is a snapshot, so later changes to the library or to
 * the song page do not rename rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/**
 * Rows of the reorder page, dragged by their handle; the list passed in is reordered in place.
 * Modes: 0 song ids (named from the playlist being shown), 1 followed shows, 2 liked episodes
 * (rows that draw themselves), 3 playlist ids (named from the library).
 */
public class ReorderAdapter extends DragItemAdapter<Object, ReorderAdapter.Holder> {
    private final HashMap<String, String> names = new HashMap<>();

    public ReorderAdapter(MainPage host, int mode, ArrayList items) {
        // Mode 3 names come from the library's playlists, and entries that are not PlaylistItem
        // are skipped.
        if (mode == 3) {
            for (Object playlist : host.appState.playlists) {
                if (playlist instanceof PlaylistItem) {
                    names.put(((PlaylistItem) playlist).id, ((PlaylistItem) playlist).title);
                }
            }
        } else if (mode == 0) {
            // Mode 0 takes names only when the current page is a SongFragment; otherwise the map
            // stays empty and rows show bare ids.
            Fragment page = host.appState.getCurrentFragment();
            if (page instanceof SongFragment) {
                for (Object song : ((SongFragment) page).songs) {
                    if (song instanceof SongItem) {
                        // When two songs share an id, the later one's title replaces the earlier
                        // one.
                        names.put(((SongItem) song).id, ((SongItem) song).getTitle());
                    }
                }
            }
        }
        setItemList(items);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Identity-based ids keep each row's id fixed while items trade places.
        return System.identityHashCode(mItemList.get(position));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_reorder, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        Object item = mItemList.get(position);
        // Rows are recycled, so the previous item's view is removed before the new one is added.
        holder.content.removeAllViews();
        if (item instanceof ListItem) {
            holder.content.addView(((ListItem) item).createView(holder.content.getContext(), holder.content));
        } else {
            TextView label = new TextView(holder.content.getContext());
            // 14dp is converted to pixels for the screen density, for example 28px at density 2.
            int pad = AnalyticsUtils.dpToPx(label.getContext(), 14);
            label.setPadding(pad, pad, pad, pad);
            label.setTextSize(16);
            String id = String.valueOf(item);
            // The lookup uses String.valueOf, so a null item is looked up and shown as the text
            // null.
            label.setText(names.containsKey(id) ? names.get(id) : id);
            holder.content.addView(label);
        }
    }

    static class Holder extends DragItemAdapter.ViewHolder {
        final FrameLayout content;

        Holder(View itemView) {
            // false means a drag starts from touching the handle view, not from a long press.
            super(itemView, R.id.reorder_handle, false);
            content = itemView.findViewById(R.id.reorder_content);
        }
    }
}
