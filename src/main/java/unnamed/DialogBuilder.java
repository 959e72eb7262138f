/*
 * Pairs a loader Runnable with the view it feeds. invalidate only schedules a redraw; it does not
 * re-measure the view or lay it out again.
 */
package unnamed;

import android.view.View;

/** A dialog whose content needs a permission: once it is granted the data is loaded again and the view redrawn. */
public class DialogBuilder {
    private final Runnable loader;
    private final View view;

    public DialogBuilder(Runnable loader, View view) {
        this.loader = loader;
        this.view = view;
    }

    public void reloadData() {
        loader.run();
    }

    public void refreshView() {
        view.invalidate();
    }
}
