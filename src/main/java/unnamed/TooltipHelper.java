/*
 * Keeps at most one popup in the static field. show dismisses any previous bubble before building
 * a new one, and dismiss always clears the field. The bubble is a padded white-text view capped at
 * 240dp, centred on the target and placed just below it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/** One tooltip bubble at a time, shown under a screen rectangle (x, y, width, height in px); a tap closes it. */
public class TooltipHelper {
    private static PopupWindow popup;

    public static boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public static void show(Context context, String text, int x, int y, int width, int height) {
        // A non-Activity or finishing Activity has no usable window to anchor the popup, so
        // nothing is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dismiss();
        TextView bubble = new TextView(context);
        int pad = AnalyticsUtils.dpToPx(context, 10);
        bubble.setPadding(pad, pad, pad, pad);
        bubble.setBackgroundResource(R.drawable.bg_popinfo);
        bubble.setTextColor(Color.WHITE);
        bubble.setText(text);
        bubble.setMaxWidth(AnalyticsUtils.dpToPx(context, 240));
        // Measuring with unspecified specs gives the bubble's natural width before it is shown,
        // which the centring below needs.
        bubble.measure(0, 0);
        popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bubble.setOnClickListener(v -> dismiss());
        // For example, x=100, width=200 and a bubble 120 wide give left = 100+100-60 = 140.
        // Clamping at 0 keeps the bubble from starting past the left edge.
        int left = Math.max(0, x + width / 2 - bubble.getMeasuredWidth() / 2);
        popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.START, left, y + height);
    }

    public static void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
