/*
 * Looks up the six grid_* views of a video row once, when the holder is built. GridAdapter then
 * binds through the fields instead of searching the tree for each row. findViewById returns null
 * for an id the inflated layout lacks, so binding code must allow null fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** GridAdapter holder of a video row. */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView title;
    public final TextView duration;
    public final ImageView thumbnail;
    public final ImageView icon;
    public final TextView subText;

    public VideoViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.grid_container);
        title = itemView.findViewById(R.id.grid_title);
        duration = itemView.findViewById(R.id.grid_duration);
        thumbnail = itemView.findViewById(R.id.grid_thumbnail);
        icon = itemView.findViewById(R.id.grid_icon);
        subText = itemView.findViewById(R.id.grid_sub_text);
    }
}
