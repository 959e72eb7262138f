/*
 * RecyclerView cell for the onboarding pickers. The constructor inflates the row and keeps its
 * four views. bind fills them for one choice and shows whether it is chosen, so one holder can be
 * reused for any item.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** Cell of the onboarding pickers (listitem_onboarding_pick): image, title, subtitle and a chosen mark. */
public class OnboardingPickHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final View check;

    public OnboardingPickHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_onboarding_pick, parent, false));
        image = itemView.findViewById(R.id.onboarding_image);
        title = itemView.findViewById(R.id.onboarding_title);
        subtitle = itemView.findViewById(R.id.onboarding_subtitle);
        check = itemView.findViewById(R.id.onboarding_check);
    }

    public void bind(String imageUrl, String titleText, String subtitleText, boolean chosen, int imageType) {
        // The three zeros and imageType are passed to ImageLoader as given; the cell does not
        // interpret them.
        ImageLoader.loadImage(itemView.getContext(), imageUrl, image, 0, 0, 0, imageType);
        title.setText(titleText);
        subtitle.setText(subtitleText);
        // A null or empty subtitle is hidden entirely, so it takes no space.
        subtitle.setVisibility(subtitleText == null || subtitleText.isEmpty() ? View.GONE : View.VISIBLE);
        // Chosen rows show the mark at full opacity. Unchosen rows hide it and fade to 0.85.
        check.setVisibility(chosen ? View.VISIBLE : View.GONE);
        itemView.setAlpha(chosen ? 1f : 0.85f);
    }
}
