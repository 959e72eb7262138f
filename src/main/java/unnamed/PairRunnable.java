/*
 * When run, it builds a white text hint in a PopupWindow and drops it below the anchor button. It
 * then records the preference so the hint counts as shown. The kind argument is not stored.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;

/** Shows the car-mode hint under its toolbar button once (21, pref "hasshowcarmodehint"). */
public class PairRunnable implements Runnable {
    private final MainPage page;
    private final View anchor;

    public PairRunnable(int kind, MainPage page, View anchor) {
        this.page = page;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        // A null window token means the anchor is not attached to a window yet, and showing a
        // popup against it would fail; a finishing page gets no hint.
        if (page.isFinishing() || anchor.getWindowToken() == null)
            return;
        TextView hint = new TextView(page);
        hint.setText(R.string.car_mode_hint);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0xDD000000);
        hint.setPadding(24, 16, 24, 16);
        // The last argument makes the popup focusable; together with outside touches, a tap
        // outside it closes it.
        PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        // Written only after the popup is shown, so a run that the guard skipped leaves the hint
        // to show another time.
        PrefsHelper.putBoolean(page, "hasshowcarmodehint", true);
    }
}
