/*
 * Shows the onboarding songs and keeps each row's tick in step with the activity's selectedSongs,
 * which the activity owns; the adapter reads it and, on a tap, removes from it or asks the
 * activity to add.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.onboarding.AddSongOnboardingActivity;

/** Song list of the add-song onboarding screen: a tap chooses or unchooses the song. */
public class AddSongAdapter extends RecyclerView.Adapter<OnboardingPickHolder> {
    private final AddSongOnboardingActivity activity;
    private final ArrayList<SongItem> songs = new ArrayList<>();

    public AddSongAdapter(AddSongOnboardingActivity activity) {
        this.activity = activity;
    }

    /** The first headCount songs were already chosen by the screen. */
    public void setSongs(ArrayList<SongItem> newSongs, int headCount) {
        // The songs are copied, so changes to the caller's list reach the adapter only through
        // another setSongs.
        songs.clear();
        songs.addAll(newSongs);
        notifyDataSetChanged();
    }

    @Override
    public OnboardingPickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnboardingPickHolder(parent);
    }

    @Override
    public void onBindViewHolder(OnboardingPickHolder holder, int position) {
        SongItem song = songs.get(position);
        holder.bind(song.thumbnailUrl, song.getTitle(), song.subtitle, activity.selectedSongs.contains(song),
                ImageType.IMAGE_TYPE_OTHERS.ordinal());
        // Set on every bind, so a recycled row never keeps the listener of a previous song.
        holder.itemView.setOnClickListener(v -> {
            if (activity.selectedSongs.contains(song)) {
                activity.selectedSongs.remove(song);
                // After a removal the activity rechecks whether the screen may finish; adding goes
                // through addSong instead.
                activity.updateDoneState();
            } else {
                activity.addSong(song);
            }
            // Redraws only the tapped row so its tick follows the new selection.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
