/*
 * Finds every child view once, in the constructor, so GridAdapter's binding reads fields instead
 * of searching the view tree on each bind. All ids come from R.id with the grid_ prefix; an id
 * missing from the inflated layout leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** GridAdapter holder of a ranked playlist row. */
public class ChampionPlaylistViewHolder extends RecyclerView.ViewHolder {
    public final TextView ownerName;
    public final TextView title;
    public final ImageView ownerThumbnail;
    /**
     * A plain View rather than an ImageView, so the whole ranking block, icon and text together,
     * can be shown or hidden at once.
     */
    public final View rankingContainer;
    public final ImageView rankingIcon;
    public final TextView rankingText;
    public final TextView submittedLabel;
    public final ImageView actionButton;
    public final View moreButton;

    public ChampionPlaylistViewHolder(View itemView) {
        super(itemView);
        ownerName = itemView.findViewById(R.id.grid_owner_name);
        title = itemView.findViewById(R.id.grid_title);
        ownerThumbnail = itemView.findViewById(R.id.grid_owner_thumbnail);
        rankingContainer = itemView.findViewById(R.id.grid_ranking_container);
        rankingIcon = itemView.findViewById(R.id.grid_ranking_icon);
        rankingText = itemView.findViewById(R.id.grid_ranking_text);
        submittedLabel = itemView.findViewById(R.id.grid_submitted_label);
        actionButton = itemView.findViewById(R.id.grid_action_button);
        moreButton = itemView.findViewById(R.id.grid_more_button);
    }
}
