/*
 * Chooses where MainPage goes when the dialog closes, using only the origin string given at
 * construction.
 */
package unnamed;

import android.content.DialogInterface;

import lanmevia.mb32.MainPage;

/**
 * Closing of the registration success message (0): back to the settings page when the login
 * started there, otherwise the top banners are chosen again for the now logged-in user.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    private final MainPage page;
    private final String from;

    public DismissListener(MainPage page, String from, int kind) {
        this.page = page;
        this.from = from;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Comparing from the literal side means a null from falls through to showBanner instead of
        // failing.
        if ("setting".equals(from))
            page.showSettingsFragment();
        else
            page.showBanner();
    }
}
