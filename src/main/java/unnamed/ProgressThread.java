/*
 * Sleeps 1.5 seconds on its own thread, then hands the dismissal to MainPage's UI thread.
 */
package unnamed;

import lanmevia.mb32.MainPage;

/**
 * Keeps the in-app-ad loading dialog up for a moment while the ad opens, then closes it on the UI
 * thread (if it is still shown).
 */
public class ProgressThread extends Thread {
    private final MainPage page;
    private final LoadingDialog dialog;

    public ProgressThread(MainPage page, LoadingDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException ignored) {
        }
        page.runOnUiThread(() -> {
            // isAdded skips a dialog that is already closed, and the state-loss variant still
            // works after the activity has saved its state.
            if (dialog.isAdded())
                dialog.dismissAllowingStateLoss();
        });
    }
}
