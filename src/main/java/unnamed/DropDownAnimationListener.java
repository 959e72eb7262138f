/*
 * Ties the search drop-down's visibility to its animations through a kind code fixed at
 * construction, so one listener type serves both directions.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import lanmevia.mb32.MainPage;

/**
 * Animations of the search drop-down: the show animation (0) makes it visible as it starts, the
 * hide animation (1) removes it, the dim layer and brings the search bar back when it ends.
 */
public class DropDownAnimationListener implements Animation.AnimationListener {
    private final MainPage page;
    private final int kind;

    public DropDownAnimationListener(MainPage page, int kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Making it visible at the start lets the drop-down be seen while it slides in; other
        // kinds do nothing here.
        if (kind == 0)
            page.searchDropDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding waits for the end so the hide animation stays visible; then the overlay goes and
        // the search bar returns.
        if (kind == 1) {
            page.searchDropDown.setVisibility(View.GONE);
            page.binding.dimOverlay.setVisibility(View.GONE);
            page.binding.searchBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
