/*
 * Keeps one process-wide AdManager that decides per placement whether an interstitial may show
 * (user not VIP, config flag on), finds or makes the slot for that placement's unit id, and shows
 * the ad or starts loading it. Deferral stores one placement in deferPlacement, and
 * onInterstitialLoaded shows it only while the manager is still active; setActive(false),
 * startSession and release drop it. Native ads load lazily through getNativeAd, one loader at a
 * time. The current AdHolder owns this state, and release wipes slots, units and deferral when its
 * page goes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.lang.ref.WeakReference;

/**
 * The app's ad singleton over AppLovin MAX: one interstitial slot per ad unit for the placements
 * (session start, search, page switch), the native ad of the player pages (also the banner's
 * backfill), and the units MainPage tears down. A placement is on when the remote config turns
 * it on and the user is not VIP. A placement asked for while its ad still loads is deferred and
 * shown when the ad arrives, unless the app was paused meanwhile.
 */
public class AdManager {
    /**
     * Created once from the first context and never reset, so the state lives as long as the
     * process.
     */
    private static AdManager instance;

    /**
     * Only the application context is kept, so the singleton never holds an Activity strongly.
     */
    private final Context context;
    /**
     * Weak so a destroyed Activity can be collected; slotFor needs it alive to make a new slot and
     * returns null otherwise.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    /** Whether native ads may show now (set by MainPage from the config and the player state). */
    public boolean showNativeAd;
    /**
     * Its slots list holds at most one slot per interstitial unit id, because slotFor looks a unit
     * up before adding it.
     */
    public final InterstitialConfig interstitialConfig = new InterstitialConfig();
    public MaxAdView bannerAdUnit;
    public MaxNativeAdLoader nativeAdUnit;
    public MaxAppOpenAd appOpenAdUnit;
    public MaxRewardedAd rewardedAdUnit;
    public AdViewHolder adViewHolder;
    /** The current page's holder; ad events go to its listeners. */
    AdHolder holder;
    private MaxNativeAdView nativeAd;
    /**
     * True from a session start, deferral or shown placement until the next setActive(false);
     * gates onInterstitialLoaded.
     */
    private boolean active;
    /**
     * At most one pending placement: a later deferPlacement overwrites an earlier one.
     */
    private String deferredPlacement;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** An Activity passed here becomes the one interstitials are shown over. */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null)
            instance = new AdManager(context);
        // Any later Activity replaces the host, so interstitials show over the Activity passed
        // most recently.
        if (context instanceof Activity)
            instance.activity = new WeakReference<>((Activity) context);
        return instance;
    }

    public void startSession() {
        active = true;
        deferredPlacement = null;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Pausing cancels a pending placement so it does not pop up after the app resumes.
        if (!active)
            deferredPlacement = null;
    }

    public boolean isPlacementEnabled(String placement) {
        // VIP is checked first, so VIP users get no placement whatever the config says.
        if (UserStatus.isVip(context))
            return false;
        // Search and page switch share one config flag; any other placement name is off.
        switch (placement) {
            case "placement_session_start":
                return PrefsHelper.getBoolean(context, "showinterstitialatsessionstart", false);
            case "placement_search":
            case "placement_switch_page":
                return PrefsHelper.getBoolean(context, "showinterstitialnav", false);
            default:
                return false;
        }
    }

    public void preload(String placement) {
        // Nothing loads for a disabled placement, and slotFor may still yield null when there is
        // no unit id or host Activity.
        InterstitialSlot slot = isPlacementEnabled(placement) ? slotFor(placement) : null;
        if (slot != null)
            slot.load();
    }

    public boolean isInterstitialReady() {
        // True when any placement's ad is ready, not a particular one.
        for (InterstitialSlot slot : interstitialConfig.slots) {
            if (slot.interstitialAd.isReady())
                return true;
        }
        return false;
    }

    /** Shows the placement's interstitial when it is ready, else starts loading it. */
    public void showInterstitial(String placement) {
        // Only VIP is checked here, not the config flag; showPlacement adds that check.
        InterstitialSlot slot = UserStatus.isVip(context) ? null : slotFor(placement);
        if (slot == null)
            return;
        // A call that finds the ad not ready shows nothing; it only starts the load, so a later
        // call can show it.
        if (slot.interstitialAd.isReady())
            slot.interstitialAd.showAd();
        else
            slot.load();
    }

    public void showInterstitial(Activity activity, String placement) {
        // The host is replaced before slotFor runs, so a slot made by this call is tied to this
        // Activity.
        this.activity = new WeakReference<>(activity);
        showInterstitial(placement);
    }

    public void showPlacement(String placement) {
        if (isPlacementEnabled(placement)) {
            active = true;
            showInterstitial(placement);
        }
    }

    /** True while an interstitial is still loading. */
    public boolean shouldDefer() {
        // One loading slot defers every placement, not only the one the loading ad belongs to.
        for (InterstitialSlot slot : interstitialConfig.slots) {
            if (slot.loading)
                return true;
        }
        return false;
    }

    public void deferPlacement(String placement) {
        active = true;
        deferredPlacement = placement;
    }

    void onInterstitialLoaded() {
        // Cleared before showing, so the same placement cannot show twice even if showInterstitial
        // starts another load.
        String placement = deferredPlacement;
        deferredPlacement = null;
        if (active && placement != null)
            showInterstitial(placement);
    }

    /** The loaded native ad, or null; asks for one when none is loaded or loading. */
    public MaxNativeAdView getNativeAd() {
        // An empty unit id turns native ads off entirely.
        String unitId = PrefsHelper.getString(context, "adidnativelarge", "");
        // nativeAdUnit stays set while loading and after success, so at most one load runs; a new
        // one starts only after a failure or release.
        if (nativeAd == null && nativeAdUnit == null && !unitId.isEmpty() && !UserStatus.isVip(context)) {
            final MaxNativeAdLoader loader = new MaxNativeAdLoader(unitId, context);
            nativeAdUnit = loader;
            loader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                    nativeAd = view;
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    loader.destroy();
                    // Compared first, since release or a newer loader may have taken the field;
                    // clearing it lets the next call retry.
                    if (nativeAdUnit == loader)
                        nativeAdUnit = null;
                }
            });
            loader.loadAd();
        }
        // The first call usually returns null; callers ask again once the load has finished.
        return nativeAd;
    }

    /** The banner slot is backfilled from the same native ad. */
    public MaxNativeAdView getBackfillAd() {
        return getNativeAd();
    }

    /** The interstitial slot of the placement's ad unit, made when missing (needs an Activity). */
    private InterstitialSlot slotFor(String placement) {
        // Session start reads "adidinterstitialsession", while search and page switch both read
        // "adidinterstitiallaunch", so showing "placement_search" and then "placement_switch_page"
        // reuses one slot.
        String unitId = PrefsHelper.getString(context, placement.equals("placement_session_start")
                ? "adidinterstitialsession" : "adidinterstitiallaunch", "");
        // An existing slot is found by unit id even when the host Activity is gone.
        for (InterstitialSlot slot : interstitialConfig.slots) {
            if (slot.unitId.equals(unitId))
                return slot;
        }
        Activity host = activity.get();
        // No slot is made without a unit id or a live Activity, so no slot ever has an empty id.
        if (unitId.isEmpty() || host == null)
            return null;
        InterstitialSlot slot = new InterstitialSlot(unitId, host, this);
        interstitialConfig.slots.add(slot);
        return slot;
    }

    /** The page that held the ad units is gone (MainPage destroyed them): forget them. */
    void release() {
        // Nothing is destroyed here, and active, showNativeAd and the host Activity are left as
        // they are.
        holder = null;
        interstitialConfig.slots.clear();
        bannerAdUnit = null;
        nativeAdUnit = null;
        nativeAd = null;
        adViewHolder = null;
        appOpenAdUnit = null;
        rewardedAdUnit = null;
        deferredPlacement = null;
    }
}
