/*
 * A lazily created singleton shows the search onboarding of the window player and then runs a
 * callback. GetInstance must come before show, because every call points the shared instance at
 * the given context, which has to be a MainPage. The callback stays on the shared instance between
 * calls.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MainPage;

/** The floating-player onboarding: the hints the window player shows over itself, once the player is up. */
public class OverlayOnboardingHelper {
    private static OverlayOnboardingHelper instance;
    public MainPage activity;
    /** Runs once the hints are up. */
    public Runnable callback;

    public static OverlayOnboardingHelper getInstance(Context context) {
        if (instance == null)
            instance = new OverlayOnboardingHelper();
        // Throws ClassCastException for a context that is not a MainPage.
        instance.activity = (MainPage) context;
        return instance;
    }

    public void show() {
        PlayerConnection connection = activity.playerConnection;
        // Stops quietly while the page is finishing or before the service has a window player, and
        // the callback then does not run either.
        if (activity.isFinishing() || connection == null || connection.service.windowPlayerHolder == null)
            return;
        connection.service.windowPlayerHolder.windowService.showSearchOnboarding();
        if (callback != null)
            callback.run();
    }
}
