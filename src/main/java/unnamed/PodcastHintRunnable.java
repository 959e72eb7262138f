/*
 * Reaches MainPage's PopInfoView through the adapter's context, and writes
 * "hasshowclickpodcasthint" only after a message has been shown.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.MainPage;

/** Shows, once, the hint to tap a podcast cell, then records that it was shown. */
public class PodcastHintRunnable implements Runnable {
    private final GridAdapter adapter;
    private final View container;

    public PodcastHintRunnable(GridAdapter adapter, View container) {
        this.adapter = adapter;
        this.container = container;
    }

    @Override
    public void run() {
        // A post that runs after the cell has left the window, or whose context is not MainPage,
        // does nothing.
        if (!container.isAttachedToWindow() || !(adapter.context instanceof MainPage)) {
            return;
        }
        PopInfoView popInfo = ((MainPage) adapter.context).popInfoView;
        // A missing or busy bar leaves the pref unset, so the hint can still show later.
        if (popInfo != null && !popInfo.isShowing) {
            popInfo.showMessage("Tap a show to see its episodes", true, null);
            PrefsHelper.putBoolean(adapter.context, "hasshowclickpodcasthint", true);
        }
    }
}
