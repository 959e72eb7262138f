/*
 * Defers OverlayOnboardingHelper.show() until whatever handler or view this runnable is posted to
 * runs it.
 */
package unnamed;

/** Shows the floating-player (overlay) onboarding (29). */
public class IndexedRunnable implements Runnable {
    private final OverlayOnboardingHelper onboarding;

    public IndexedRunnable(OverlayOnboardingHelper onboarding, int kind) {
        this.onboarding = onboarding;
    }

    @Override
    public void run() {
        onboarding.show();
    }
}
