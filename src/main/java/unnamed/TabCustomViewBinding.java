/*
 * Holds the already-found views of one player tab so callers can set its icon, text, badge and
 * divider without repeated lookups. The constructor only stores the references, so the caller must
 * pass views from the same inflated tab.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/** Views of one tab of the window player's info pager (layout player_tab_custom_view). */
public class TabCustomViewBinding {
    public final RelativeLayout root;
    public final View divider;
    public final CardView playerTabBadge;
    public final ImageView tabIcon;
    public final TextView tabText;

    public TabCustomViewBinding(RelativeLayout root, View divider, CardView playerTabBadge, ImageView tabIcon, TextView tabText) {
        this.root = root;
        this.divider = divider;
        this.playerTabBadge = playerTabBadge;
        this.tabIcon = tabIcon;
        this.tabText = tabText;
    }
}
