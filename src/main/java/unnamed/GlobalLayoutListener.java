/*
 * Forwards each global layout pass of the observed tree to EpisodeLayoutManager.onLayout, so
 * onLayout runs on every pass while this listener is registered.
 */
package unnamed;

import android.view.ViewTreeObserver;

/** Places the episode page's container once the layout is done (the code's one body, 1). */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final EpisodeLayoutManager manager;

    public GlobalLayoutListener(EpisodeLayoutManager manager, int kind) {
        this.manager = manager;
    }

    @Override
    public void onGlobalLayout() {
        manager.onLayout();
    }
}
