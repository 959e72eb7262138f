/*
 * Wraps one MAX interstitial. load() starts a load only when none is running and no ad is ready,
 * and the loading flag clears on success or failure. A loaded ad notifies the AdManager. After a
 * shown ad is hidden, the next load starts unless listenerRef has been cleared.
 */
package unnamed;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One interstitial ad unit: its MAX ad, whose events this slot hears, and the reference to the
 * AdManager it reports to (MainPage clears it before destroying the ad). A shown ad is replaced
 * by loading the next.
 */
public class InterstitialSlot implements MaxAdListener {
    public final String unitId;
    public final AtomicReference<AdManager> listenerRef;
    public final MaxInterstitialAd interstitialAd;
    boolean loading;

    InterstitialSlot(String unitId, Activity activity, AdManager manager) {
        this.unitId = unitId;
        listenerRef = new AtomicReference<>(manager);
        interstitialAd = new MaxInterstitialAd(unitId, activity);
        interstitialAd.setListener(this);
    }

    void load() {
        // A second call while a load is running, or while an ad is ready, does nothing, so loads
        // never overlap.
        if (!loading && !interstitialAd.isReady()) {
            loading = true;
            interstitialAd.loadAd();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        loading = false;
        AdManager manager = listenerRef.get();
        if (manager != null)
            manager.onInterstitialLoaded();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // A failure only clears the flag; nothing retries until load() is called again.
        loading = false;
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // A cleared reference means the owner is tearing down, so no new ad is loaded.
        if (listenerRef.get() != null)
            load();
    }
}
