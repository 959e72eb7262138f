/*
 * Creates a MAX view for the "adidbanner" unit, registers it with AdManager so release forgets it,
 * and loads it once if the user is not VIP and "shouldshowad" is on. On each fill the view joins
 * the home content once and the page is told; failures and hides are ignored.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;

/**
 * The home page's ad view: a MAX unit (the config's banner unit) added to the end of the home
 * content once it fills, when the page marks it loaded. Not loaded for VIP users. Sponsor info
 * from the action service goes with its requests.
 */
public class AdViewHolder {
    public final MaxAdView adView;

    public AdViewHolder(final MainPage page, final View homeContent) {
        adView = new MaxAdView(PrefsHelper.getString(page, "adidbanner", ""), page);
        // Registered before any load, so AdManager holds it even if the ad never fills.
        AdManager.getInstance(page).adViewHolder = this;
        adView.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // The parent check keeps later fills from adding the view a second time, which
                // would throw; a home content that is not a ViewGroup still gets marked loaded.
                if (adView.getParent() == null && homeContent instanceof ViewGroup)
                    ((ViewGroup) homeContent).addView(adView);
                page.markAdViewLoaded();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }
        });
        // Otherwise the view exists but never loads, so it never reaches the page.
        if (!UserStatus.isVip(page) && PrefsHelper.getBoolean(page, "shouldshowad", false))
            adView.loadAd();
    }

    /** The sponsored item: id, video id and site, in that order. */
    public void setSponsorInfo(ArrayList info) {
        // Stored on the view, so it goes with requests made after this call.
        adView.setLocalExtraParameter("sponsor", info);
    }
}
