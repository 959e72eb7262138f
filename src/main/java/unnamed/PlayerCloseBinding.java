/*
 * The only way to get one is through inflate, because the constructor is private. SetShowCloseView
 * switches the red and the black close views so that exactly one of them is visible.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import mb32u.music.player.free.download.R;

/**
 * Close area shown under the dragged mini player (layout layout_new_window_player_close). Its one
 * setting, showCloseView, shows the red close view instead of the black one.
 */
public class PlayerCloseBinding {
    private final RelativeLayout root;

    private PlayerCloseBinding(RelativeLayout root) {
        this.root = root;
    }

    public static PlayerCloseBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so root layout params from a parent are not applied; the layout
        // root must be a RelativeLayout, or the cast throws.
        return new PlayerCloseBinding((RelativeLayout) inflater.inflate(R.layout.layout_new_window_player_close, null));
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public void setShowCloseView(boolean showCloseView) {
        // Both ids are looked up on every call, so the layout must contain the red and the black
        // views.
        root.findViewById(R.id.player_close_view_red).setVisibility(showCloseView ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.player_close_view_black).setVisibility(showCloseView ? View.GONE : View.VISIBLE);
    }
}
