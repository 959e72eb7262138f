/*
 * Finds the tab cell's text and icon children once. findChildViewById returns null when the cell
 * lacks an id, so either field may be null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import mb32u.music.player.free.download.R;

/** The web tab cell of MainPage's tab bar: its label and icon. */
public class WebButtonBinding {
    public final TextView label;
    public final ImageView icon;

    public WebButtonBinding(View cell) {
        label = ViewBindings.findChildViewById(cell, R.id.tab_web_text);
        icon = ViewBindings.findChildViewById(cell, R.id.tab_web_icon);
    }
}
