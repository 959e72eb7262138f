/*
 * Runnable that opens this app's details page in system settings, using a package URI built from
 * the app's own package name. MainPage.startActivitySafely performs the launch.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import lanmevia.mb32.MainPage;

/** OK on the "permission needed" dialog (11): opens the app's system settings page. */
public class DialogListener implements Runnable {
    private final MainPage page;

    public DialogListener(MainPage page, int kind) {
        this.page = page;
    }

    @Override
    public void run() {
        MainPage.startActivitySafely(page, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", page.getPackageName(), null)));
    }
}
