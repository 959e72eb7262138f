/*
 * Backs the artist picker's RecyclerView. setArtists wraps each ArtistInfo in an Item whose chosen
 * mark is seeded from the activity's selectedIds, and each bound row toggles that mark on tap.
 * Choosing goes through the activity's addArtist. Unchoosing edits the activity's selectedIds and
 * selectedArtists directly and then refreshes the done button, so the activity's sets remain the
 * record of picks whenever the list is rebuilt.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.onboarding.PickArtistOnboardingActivity;

/** Artist grid of the artist picker: a tap chooses or unchooses the artist and updates the done button. */
public class ArtistGridAdapter extends RecyclerView.Adapter<OnboardingPickHolder> {
    private final PickArtistOnboardingActivity activity;
    /**
     * Public and refilled in place; notifyDataSetChanged after every rebuild keeps the
     * RecyclerView in step with it.
     */
    public final List<Item> items = new ArrayList<>();
    private int layoutMode;

    public ArtistGridAdapter(PickArtistOnboardingActivity activity) {
        this.activity = activity;
    }

    public void setArtists(ArrayList<ArtistInfo> artists) {
        items.clear();
        for (ArtistInfo artist : artists) {
            Item item = new Item();
            item.artist = artist;
            // Seeding from selectedIds keeps earlier picks marked when a new artist list replaces
            // the old one.
            item.selected = activity.selectedIds.contains(artist.id);
            items.add(item);
        }
        notifyDataSetChanged();
    }

    /** 2 shows the album count under each name; other modes show names only. */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        notifyDataSetChanged();
    }

    @Override
    public OnboardingPickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnboardingPickHolder(parent);
    }

    @Override
    public void onBindViewHolder(OnboardingPickHolder holder, int position) {
        Item item = items.get(position);
        // Outside mode 2 the subtitle is null. In mode 2 an artist with albumCount 12 reads "12
        // albums".
        holder.bind(item.artist.cover, item.artist.name, layoutMode == 2 ? item.artist.albumCount + " albums" : null,
                item.selected, ImageType.IMAGE_TYPE_CIRCLE.ordinal());
        // The listener captures this Item, not the position, so the toggle always hits the bound
        // artist.
        holder.itemView.setOnClickListener(v -> {
            item.selected = !item.selected;
            if (item.selected) {
                activity.addArtist(item.artist);
            } else {
                activity.selectedIds.remove(item.artist.id);
                activity.selectedArtists.remove(item.artist);
                activity.updateDoneButton();
            }
            // The position is read from the holder at tap time, because the position passed to
            // onBindViewHolder may be stale after list changes.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** An artist and whether it is chosen. */
    public static class Item {
        public ArtistInfo artist;
        public boolean selected;
    }
}
