/*
 * Finds the row's grid_title view once, when the holder is created, so GridAdapter binds the
 * message without new lookups. The field is null if the layout lacks that id.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** GridAdapter holder of a text message row. */
public class TextMessageViewHolder extends RecyclerView.ViewHolder {
    public final TextView message;

    public TextMessageViewHolder(View itemView) {
        super(itemView);
        message = itemView.findViewById(R.id.grid_title);
    }
}
