/*
 * Caches the five views of a web channel cell once per holder, so binding does not search the tree
 * again. subTitle reads grid_sub_text, the same id VideoViewHolder keeps as subText. Any id
 * missing from the layout leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** GridAdapter holder of a web channel cell. */
public class WebChannelViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final View thumbnailContainer;
    public final ImageView thumbnail;
    public final TextView subTitle;
    public final TextView subscript;

    public WebChannelViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.grid_title);
        thumbnailContainer = itemView.findViewById(R.id.grid_thumbnail_container);
        thumbnail = itemView.findViewById(R.id.grid_thumbnail);
        subTitle = itemView.findViewById(R.id.grid_sub_text);
        subscript = itemView.findViewById(R.id.grid_subscript);
    }
}
