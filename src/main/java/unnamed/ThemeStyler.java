/*
 * Thin helpers that skip null views. The text colour comes from ThemeUtils's current mode and
 * needs the fragment attached to an activity. The background is simply the given drawable
 * resource.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** Applies the theme to single views of a page. */
public class ThemeStyler {
    public static void applyTextColor(Fragment fragment, TextView view) {
        if (view != null && fragment.getActivity() != null) {
            view.setTextColor(ThemeUtils.getTextColor(fragment.getActivity()));
        }
    }

    public static void applyBackground(Context context, int drawableRes, View view) {
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }
}
