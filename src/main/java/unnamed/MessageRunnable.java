/*
 * Holds one text and its kind so it can be posted as a Runnable to the UI thread, where run picks
 * how to show it.
 */
package unnamed;

import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;

/** Shows a text on the UI thread: 5 (message) in the pop-info bar, 3 (warning, notice) as a toast. */
public class MessageRunnable implements Runnable {
    private final MainPage page;
    private final String message;
    private final int kind;

    public MessageRunnable(MainPage page, String message, int kind) {
        this.page = page;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 5 uses the bar only while it exists. Any other kind, and kind 5 with a null bar,
        // falls back to a long toast.
        if (kind == 5 && page.popInfoView != null)
            page.popInfoView.showMessage(message, true, null);
        else
            AnalyticsUtils.showToast(page, message, Toast.LENGTH_LONG);
    }
}
