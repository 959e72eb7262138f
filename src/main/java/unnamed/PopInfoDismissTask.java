/*
 * Checks isShowing first, so a note that other code has already closed is not hidden again.
 */
package unnamed;

import lanmevia.mb32.info.PopInfoView;

/** Hides a PopInfoView (posted to close the "playlist created" popup). */
public class PopInfoDismissTask implements Runnable {
    private final PopInfoView view;

    public PopInfoDismissTask(PopInfoView view, int selector) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.isShowing) {
            view.hide();
        }
    }
}
