/*
 * Process-wide singleton over the application context. loadAd returns early while a load is
 * running, when there is no unit id, for VIP users, or when "shouldshowad" is off. Otherwise it
 * reuses a filled banner or starts a new MaxAdView, recorded as AdManager.bannerAdUnit. The load
 * listener publishes the banner only if that view is still the current unit, so an older load that
 * finishes late cannot replace a newer one. The page sets shown through setShown or setVisible,
 * and that flag decides whether a filled banner is offered again.
 */
package unnamed;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;

/**
 * The bottom banner: loads the MAX banner unit named by the remote config (never for VIP users)
 * and, once it fills, asks the resumed page (the AdHolder's listeners) to show it. A banner that
 * is loaded but not shown is offered again instead of being reloaded.
 */
public class BannerAdManager {
    private static BannerAdManager instance;

    private final Context context;
    public BannerAd banner;
    private boolean shown;
    private boolean loading;

    private BannerAdManager(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized BannerAdManager getInstance(Context context) {
        if (instance == null)
            instance = new BannerAdManager(context);
        return instance;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setVisible(boolean visible) {
        setShown(visible);
    }

    public void loadAd() {
        final AdManager ads = AdManager.getInstance(context);
        String unitId = PrefsHelper.getString(context, "adidbanner", "");
        if (loading || unitId.isEmpty() || UserStatus.isVip(context) || !PrefsHelper.getBoolean(context, "shouldshowad", false))
            return;
        // A filled banner counts as reusable only while it is still AdManager's current unit.
        if (banner != null && ads.bannerAdUnit == banner.view) {
            if (!shown)
                offer(ads);
            return;
        }
        final MaxAdView view = new MaxAdView(unitId, context);
        ads.bannerAdUnit = view;
        // Cleared until the new view fills, so the reuse branch never offers a view that has not
        // loaded.
        banner = null;
        view.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                loading = false;
                if (ads.bannerAdUnit == view) {
                    banner = new BannerAd(view);
                    offer(ads);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                loading = false;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }
        });
        // Set just before the request, so a second call during it returns early; both the success
        // and failure callbacks clear it.
        loading = true;
        view.loadAd();
    }

    private void offer(AdManager ads) {
        if (ads.holder != null) {
            // Iterates a copy, so a listener may register or unregister while it is being called.
            for (AdEventListener listener : new ArrayList<>(ads.holder.listeners))
                listener.showBannerAd();
        }
    }
}
