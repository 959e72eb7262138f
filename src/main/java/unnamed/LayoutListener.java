/*
 * One-shot layout listener that gives MainPage its screen size.
 */
package unnamed;

import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import lanmevia.mb32.MainPage;

/** Once the layout is laid out (0), records its size as MainPage's screen size and stops listening. */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MainPage page;
    private final ConstraintLayout layout;

    public LayoutListener(MainPage page, ConstraintLayout layout, int kind) {
        this.page = page;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this run once, so later layout passes never update
        // screenWidth and screenHeight. The values are the layout's pixel size as getWidth and
        // getHeight return it.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        page.screenWidth = layout.getWidth();
        page.screenHeight = layout.getHeight();
    }
}
