/*
 * Looks up the cell's five views once, when the holder is created, so binding reuses them instead
 * of searching the layout each time. An id missing from the inflated layout leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** GridAdapter holder of a playlist cell. */
public class PlaylistViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView title;
    public final ImageView thumbnail;
    public final TextView subText;
    public final View autoPlayIcon;

    public PlaylistViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.grid_container);
        title = itemView.findViewById(R.id.grid_title);
        thumbnail = itemView.findViewById(R.id.grid_thumbnail);
        subText = itemView.findViewById(R.id.grid_sub_text);
        autoPlayIcon = itemView.findViewById(R.id.grid_icon);
    }
}
