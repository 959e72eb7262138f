/*
 * Binds one row per entry of the given JSONArray, reading the array at each bind rather than
 * copying it, so changes to it need a notify call to show. Each bind sets the title, loads the
 * thumbnail through ImageLoader and sets a click listener that opens the store URL.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import mb32u.music.player.free.download.R;

/** The promoted apps of the settings page ({thumbnail, title, storeUrl} each); a tap opens the store page. */
public class PromotionAppsAdapter extends RecyclerView.Adapter<PromotionAppsAdapter.Holder> {
    private final Context context;
    private final JSONArray apps;

    public PromotionAppsAdapter(Context context, JSONArray apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.listitem_promotion_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        JSONObject app = apps.optJSONObject(position);
        // A non-object entry is skipped, and the holder is left as it was.
        if (app == null) {
            return;
        }
        holder.title.setText(app.optString("title"));
        ImageLoader.loadImage(context, app.optString("thumbnail"), holder.icon, 16, 0, 0, ImageType.IMAGE_TYPE_OTHERS.ordinal());
        String storeUrl = app.optString("storeUrl");
        holder.itemView.setOnClickListener(v -> {
            try {
                // Any failure, such as no app able to handle the URL, is swallowed and the tap
                // does nothing; the URL is captured at bind time.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
            } catch (Exception ignored) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.length();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.promotion_icon);
            title = itemView.findViewById(R.id.promotion_title);
        }
    }
}
