/*
 * Reads the loader straight from the AdManager singleton, which getNativeAd sets when it starts a
 * load and release or a failed load clears.
 */
package unnamed;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

import lanmevia.mb32.MainPage;

/** Gives a song page the page's native ad loader (null while no native ad is loading or loaded). */
public class AdProvider {
    private static final AdProvider instance = new AdProvider();

    public static AdProvider getInstance() {
        return instance;
    }

    public static MaxNativeAdLoader getLoader(MainPage page) {
        // Passing the page also makes it the Activity that interstitials are shown over.
        return AdManager.getInstance(page).nativeAdUnit;
    }
}
