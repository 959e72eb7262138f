/*
 * Lets MainPage drive a page's native ad without knowing the page type: one call refreshes the ad,
 * the other pauses it.
 */
package unnamed;

/** A page with a native ad that MainPage refreshes with the player state and pauses. */
public interface AdFragment {
    void updateNativeAd();

    void pauseNativeAd();
}
