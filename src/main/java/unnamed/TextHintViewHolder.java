/*
 * Finds the row's grid_sub_text view once, when the holder is created, so binding only sets text.
 * The field is null if the layout lacks that id.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** GridAdapter holder of a hint row. */
public class TextHintViewHolder extends RecyclerView.ViewHolder {
    public final TextView hint;

    public TextHintViewHolder(View itemView) {
        super(itemView);
        hint = itemView.findViewById(R.id.grid_sub_text);
    }
}
