/*
 * Closes out the overlay onboarding and takes up a newly granted draw-over-apps permission.
 */
package unnamed;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;

/**
 * Run by the overlay onboarding when it closes: marks it finished and, when the app may now draw
 * over other apps, switches the floating player to it.
 */
public class OverlayCallback implements Runnable {
    private final MainPage page;

    public OverlayCallback(OverlayOnboardingHelper onboarding, MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // Always saved, whether or not the permission was granted.
        PrefsHelper.putBoolean(page, "overlayonboardingfinished", true);
        // Runs only when overlays were off and the permission is now granted, so the refresh
        // happens once.
        if (!MyApplication.overlayEnabled && DialogUtils.canDrawOverlays(page)) {
            MyApplication.overlayEnabled = true;
            page.refreshOverlayPermission();
        }
    }
}
