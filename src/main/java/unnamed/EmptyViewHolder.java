/*
 * Wraps the given view with no bindings, so rows of an unknown type still get a valid holder.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** GridAdapter holder of a row type it does not know: an empty view. */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
