/*
 * Shows the message at once and posts hide on the same view after duration ms; for example, 3000
 * keeps it up for three seconds.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.info.PopInfoView;

/** A queued PopInfoView message: shows it for duration ms, then hides it (which starts the next). */
public class PopInfoAction implements Runnable {
    private final PopInfoView view;
    private final String message;
    private final int duration;

    public PopInfoAction(int selector, View view, String message, int duration) {
        this.view = (PopInfoView) view;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        view.showMessage(message, false, null);
        view.postDelayed(view::hide, duration);
    }
}
