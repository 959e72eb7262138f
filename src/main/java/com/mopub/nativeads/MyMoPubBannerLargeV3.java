/*
 * Wraps a MoPub banner view so that it can be delivered as a native ad. loadNativeAd reads
 * "adUnitId" from the server extras and reports a configuration error if it is missing or empty.
 * Otherwise it builds a MoPubBannerAd, attaches a new MoPubView to it with autorefresh off, and
 * starts the load. The wrapper acts as the banner's listener. On load it stores the view as an
 * extra and hands itself to the native listener. On failure it reports UNSPECIFIED and destroys
 * the view, and on a click it forwards and logs the click.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

import lanmevia.mb32.utils.AnalyticsUtils;

public class MyMoPubBannerLargeV3 extends CustomEventNative {
    /**
     * Holds the ad unit id from the latest loadNativeAd call; it starts as an empty string.
     */
    String adUnitId = "";

    @Override
    protected final void loadNativeAd(@NonNull final Context context,
                                      @NonNull final CustomEventNativeListener customEventNativeListener,
                                      @NonNull final Map<String, Object> localExtras,
                                      @NonNull final Map<String, String> serverExtras) {

        // A missing key or an empty value fails at once with a configuration error, so no
        // MoPubView is ever created for an unusable id.
        boolean isValidAdUnit = serverExtras.get("adUnitId") != null && serverExtras.get("adUnitId").length() > 0;
        if (!isValidAdUnit) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        } else {
            adUnitId = serverExtras.get("adUnitId");
            if (adUnitId == null || adUnitId.length() == 0) {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            MoPubBannerAd moPubBannerAd = new MoPubBannerAd(context, customEventNativeListener, adUnitId);
            // The view is built from the application context that the wrapper captured, not from
            // the caller's context.
            moPubBannerAd.banner = new MoPubView(moPubBannerAd.appContext);
            moPubBannerAd.banner.setAdUnitId(moPubBannerAd.adUnitId);

            // The wrapper receives the banner callbacks, so load, failure and click events reach
            // customEventNativeListener through it.
            moPubBannerAd.banner.setBannerAdListener(moPubBannerAd);
            // With autorefresh off, the view loads only through the loadAd call below and does not
            // refresh on its own.
            moPubBannerAd.banner.setAutorefreshEnabled(false);

            moPubBannerAd.banner.loadAd();
        }
    }

    static final class MoPubBannerAd extends StaticNativeAd implements MoPubView.BannerAdListener {
        MoPubView banner;

        final Context appContext;
        CustomEventNativeListener listener;
        String adUnitId;

        MoPubBannerAd(@NonNull final Context context,
                      @NonNull final CustomEventNativeListener customEventNativeListener, @NonNull String adUnitId) {
            // Keeps the application context, which later builds the MoPubView and is passed to the
            // click analytics.
            appContext = context.getApplicationContext();
            listener = customEventNativeListener;
            this.adUnitId = adUnitId;
        }

        @Override
        public final void destroy() {
            // The null check makes repeated calls, or a call after onBannerFailed, do nothing.
            if (banner != null) {
                banner.destroy();
                banner = null;
            }
        }

        @Override
        public final void onBannerLoaded(final MoPubView banner) {
            // The loaded view is stored under this key before the listener is notified, so the
            // extra is already present when the ad is handed on.
            addExtra("MyMoPubBannerLargeV3", banner);
            listener.onNativeAdLoaded(this);
        }

        @Override
        public final void onBannerFailed(final MoPubView banner, final MoPubErrorCode errorCode) {
            // Every MoPub error code maps to UNSPECIFIED. The view is then destroyed and cleared,
            // so a later destroy() is a no-op.
            listener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            if (this.banner != null) {
                this.banner.destroy();
                this.banner = null;
            }
        }

        @Override
        public final void onBannerClicked(final MoPubView banner) {
            notifyAdClicked();
            AnalyticsUtils.logAdClick(appContext, "native", adUnitId, "MoPub");
        }

        @Override
        public final void onBannerExpanded(final MoPubView banner) {
        }

        @Override
        public final void onBannerCollapsed(final MoPubView banner) {
        }
    }
}
