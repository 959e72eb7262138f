/*
 * Backs a ListView whose entries are File objects or any other values. setItems replaces the whole
 * list and notifies the view. getView renders each entry as one padded TextView and reuses a
 * recycled TextView when it is offered one.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import lanmevia.mb32.utils.AnalyticsUtils;

/** Entries of the MP3 folder browser: folders (marked with a trailing "/") and files by name. */
public class FolderListAdapter extends BaseAdapter {
    private final ArrayList<Object> items = new ArrayList<>();

    /**
     * Clears before adding, so the previous contents are replaced rather than appended; the raw
     * ArrayList lets callers pass lists of File or of any other type.
     */
    public void setItems(ArrayList newItems) {
        items.clear();
        items.addAll(newItems);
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
        // Recycles convertView only when it is already a TextView; anything else is dropped and a
        // fresh row is built, so padding, size and colour are reapplied on every bind.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int pad = AnalyticsUtils.dpToPx(parent.getContext(), 14);
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(16);
        row.setTextColor(ThemeUtils.getTextColor(parent.getContext()));
        Object item = items.get(position);
        // A File shows its name plus "/" when it is a directory (a folder "Music" reads "Music/");
        // other items go through String.valueOf, so a null item shows as "null".
        row.setText(item instanceof File ? ((File) item).getName() + (((File) item).isDirectory() ? "/" : "") : String.valueOf(item));
        return row;
    }
}
