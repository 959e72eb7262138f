/*
 * Looks up the four views of a grid cell once, at construction, so binding needs no repeated
 * findViewById calls. Any id that is absent from the inflated layout leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** GridAdapter holder of a genre or button cell. */
public class GenreViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView icon;
    public final ImageView thumbnail;
    public final TextView subText;

    public GenreViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.grid_title);
        icon = itemView.findViewById(R.id.grid_icon);
        thumbnail = itemView.findViewById(R.id.grid_thumbnail);
        subText = itemView.findViewById(R.id.grid_sub_text);
    }
}
