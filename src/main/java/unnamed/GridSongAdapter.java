/*
 * Lists onboarding songs as selectable cells whose chosen state mirrors the activity's
 * selectedSongs. addSongs appends entries pre-marked from that set and leaves the loading state.
 * Each tap flips an entry and either hands the song to the activity or removes it. While the list
 * is empty and the state is STATE_LOADING, a single placeholder cell is shown.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.onboarding.AddGridSongOnboardingActivity;

/** Song grid of the song-grid onboarding screen: a tap chooses or unchooses the song; state 3 shows "loading". */
public class GridSongAdapter extends RecyclerView.Adapter<OnboardingPickHolder> {
    public static final int STATE_LOADING = 3;
    public final Context context;
    private final AddGridSongOnboardingActivity activity;
    public final List<SongEntry> items = new ArrayList<>();
    private int state;

    public GridSongAdapter(AddGridSongOnboardingActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    public void addSongs(ArrayList<SongItem> songs) {
        for (SongItem song : songs) {
            // Uses SongItem equality through contains, so songs that were already chosen show as
            // selected when they are appended again.
            items.add(new SongEntry(song, activity.selectedSongs.contains(song)));
        }
        // Resets the state to 0, so even an empty batch stops showing the loading cell.
        state = 0;
        notifyDataSetChanged();
    }

    @Override
    public OnboardingPickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnboardingPickHolder(parent);
    }

    @Override
    public void onBindViewHolder(OnboardingPickHolder holder, int position) {
        // Only reached for the placeholder row. Its click listener is cleared so that a recycled
        // holder does not keep a song's tap.
        if (items.isEmpty()) {
            holder.bind(null, "Loading…", null, false, ImageType.IMAGE_TYPE_OTHERS.ordinal());
            holder.itemView.setOnClickListener(null);
            return;
        }
        SongEntry entry = items.get(position);
        holder.bind(entry.song.thumbnailUrl, entry.song.getTitle(), entry.song.subtitle, entry.selected,
                ImageType.IMAGE_TYPE_OTHERS.ordinal());
        holder.itemView.setOnClickListener(v -> {
            // Selecting goes through activity.addSong. Deselecting edits selectedSongs directly
            // and must refresh the done button itself.
            entry.selected = !entry.selected;
            if (entry.selected) {
                activity.addSong(entry.song);
            } else {
                activity.selectedSongs.remove(entry.song);
                activity.updateDoneButton();
            }
            // getAdapterPosition gives the holder's current position, which can differ from the
            // bound position after changes.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        // No items and state 3 give 1 cell, no items in any other state give 0, and 5 items give
        // 5.
        return items.isEmpty() && state == STATE_LOADING ? 1 : items.size();
    }

    /** A song of the grid and whether it is chosen. */
    public class SongEntry {
        public final SongItem song;
        public boolean selected;

        public SongEntry(SongItem song, boolean selected) {
            this.song = song;
            this.selected = selected;
        }
    }
}
