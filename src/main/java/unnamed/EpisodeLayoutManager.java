/*
 * Shares, through one static instance, the flags and views that position the episode container.
 * onLayout moves the container down to the anchor's bottom edge, then removes the registered
 * layout listener, so the move runs only once.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Holds the episode page's options and places its container right under the anchor view once
 * laid out (onLayout, from the layout listener).
 */
public class EpisodeLayoutManager {
    private static final EpisodeLayoutManager instance = new EpisodeLayoutManager();
    public boolean nativeAdHidden, autoPlay, scrollToActions;
    public View anchorView;
    public FrameLayout container;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public static EpisodeLayoutManager getInstance() {
        return instance;
    }

    public void onLayout() {
        // Does nothing until both views are set, and the listener stays registered for a later
        // layout.
        if (container == null || anchorView == null)
            return;
        container.setTranslationY(anchorView.getBottom());
        if (layoutListener != null)
            container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
