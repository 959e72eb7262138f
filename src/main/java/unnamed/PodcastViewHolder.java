/*
 * Looks up the views of one podcast grid cell once, when the holder is made, so binding code reads
 * these fields instead of searching again. Each field is null if the inflated layout lacks its id.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** GridAdapter holder of a podcast cell. */
public class PodcastViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView title;
    public final TextView publisher;
    public final ImageView cover;
    public final TextView followButton;

    public PodcastViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.grid_container);
        title = itemView.findViewById(R.id.grid_title);
        publisher = itemView.findViewById(R.id.grid_sub_text);
        cover = itemView.findViewById(R.id.grid_thumbnail);
        followButton = itemView.findViewById(R.id.podcast_follow_btn_template);
    }
}
