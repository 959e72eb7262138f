/*
 * Binds GenreItem entries into onboarding pick cells, preferring the HQ thumbnail over imageUrl. A
 * tap logs an analytics event and then moves on to the artist-picker activity. The owner fills the
 * public items list, and the shared Gson instance is exposed alongside it.
 */
package unnamed;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.onboarding.GenreOnBoardingActivity;
import lanmevia.mb32.onboarding.PickArtistOnboardingActivity;
import lanmevia.mb32.utils.AnalyticsUtils;

/** Genre grid of the first onboarding screen; picking a genre goes on to the artist picker. */
public class GenreAdapter extends RecyclerView.Adapter<OnboardingPickHolder> {
    private final GenreOnBoardingActivity activity;
    public final Gson jsonParser = GsonProvider.GSON;
    public final List<GenreItem> items = new ArrayList<>();

    public GenreAdapter(GenreOnBoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public OnboardingPickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnboardingPickHolder(parent);
    }

    @Override
    public void onBindViewHolder(OnboardingPickHolder holder, int position) {
        GenreItem genre = items.get(position);
        holder.bind(genre.thumbnailHQ != null ? genre.thumbnailHQ : genre.imageUrl, genre.title, null, false,
                ImageType.IMAGE_TYPE_GRID_GENRE.ordinal());
        // The click closure captures this position's GenreItem, so rebinding a recycled holder
        // replaces the listener with one for the new genre.
        holder.itemView.setOnClickListener(v -> {
            JSONObject params = new JSONObject();
            try {
                // If put fails, params stays empty and the event is still logged.
                params.put("genre", genre.title);
            } catch (Exception ignored) {
            }
            AnalyticsUtils.logEvent(activity, "PickGenre", params);
            Intent intent = new Intent(activity, PickArtistOnboardingActivity.class);
            // Forwards the onboarding activity's extras so the artist picker receives the same
            // launch arguments. This screen then finishes, so Back does not return to it.
            if (activity.intentExtras != null) {
                intent.putExtras(activity.intentExtras);
            }
            activity.startActivity(intent);
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** One genre of the server's "Genres" page. */
    public static class GenreItem {
        public String title;
        public String thumbnailHQ;
        public String imageUrl;
    }
}
