/*
 * Whenever the YouTube import dialog is dismissed, by any button or by cancelling, this sets
 * MainPage.isActive back to true.
 */
package unnamed;

import android.content.DialogInterface;

import lanmevia.mb32.MainPage;

/** The YouTube import dialog closed (0): MainPage counts as active again. */
public class ImportDismissListener implements DialogInterface.OnDismissListener {
    private final MainPage page;

    public ImportDismissListener(MainPage page, int kind) {
        this.page = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        page.isActive = true;
    }
}
