/*
 * Runs the other app whose package name is pkg. getLaunchIntentForPackage gives null when that
 * package is not installed or has no launcher activity, and then its store page opens instead.
 */
package unnamed;

import android.content.Intent;

import lanmevia.mb32.MainPage;

/** "Upgrade" on the data-transfer offer (0): opens the other app, or its store page when it can't be launched. */
public class UpgradeClickListener implements Runnable {
    private final MainPage page;
    private final String pkg;

    public UpgradeClickListener(MainPage page, String pkg, int kind) {
        this.page = page;
        this.pkg = pkg;
    }

    @Override
    public void run() {
        Intent launch = page.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null)
            MainPage.startActivitySafely(page, launch);
        else
            page.openPlayStore(pkg);
    }
}
