/*
 * Fills a MoPub banner slot with a native ad that the hosting MainPage activity has already
 * cached, instead of requesting a new ad. loadBanner checks the activity's nativeBannerEnabled
 * flag and the "adUnitId" server extra, takes the cached StaticNativeAd for that id, and binds it
 * into one banner view that the activity owns and reuses on every load. Ads that AdTypeChecker
 * marks as large go into an AdMob native view chosen by the "NativeAppInstallAd" or
 * "NativeContentAd" extra. Other ads go into a plain layout whose clicks go to MainPage.MyOnClick
 * or to a Facebook NativeAd. The view is returned through the banner listener, and onInvalidate
 * detaches it again.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.common.util.Views;
import com.mopub.nativeads.StaticNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.R;
import lanmevia.mb32.utils.MixerBoxConstants;

import unnamed.AdTypeChecker;
import unnamed.PrefsHelper;
import unnamed.ImageLoader;

class MyCustomNativeBanner extends CustomEventBanner {

    /**
     * Server-extras key holding the ad unit id; the same string is used as the key into the
     * activity's nativeAdCache.
     */
    private final static String PLACEMENT_ID_KEY = "adUnitId";
    /**
     * Set at the start of each loadBanner call, and the results of that call are reported through
     * it.
     */
    private CustomEventBannerListener mBannerListener;
    /**
     * The activity's shared banner view as last handed to MoPub; onInvalidate detaches it through
     * this reference.
     */
    View myBannerView;

    @Override
    protected void loadBanner(final Context context,
                              final CustomEventBannerListener customEventBannerListener,
                              final Map<String, Object> localExtras,
                              final Map<String, String> serverExtras) {
        mBannerListener = customEventBannerListener;
        // Only a MainPage context with the flag switched off fails here; other contexts pass this
        // check and fail at the final else branch.
        if (context instanceof MainPage && !((MainPage) context).nativeBannerEnabled) {
            mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        if (!extrasAreValid(serverExtras)) {
            mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // Non-empty here, since extrasAreValid rejected a missing or empty value.
        final String adUnitId = serverExtras.get(PLACEMENT_ID_KEY);
        if (context instanceof MainPage) {
            StaticNativeAd ad;
            // A cache miss leaves ad null, so a miss and a null cache entry both end as NO_FILL.
            if (((MainPage) context).nativeAdCache.hasAd(adUnitId)) {
                ad = ((MainPage) context).nativeAdCache.getAd(adUnitId);
            } else {
                ad = null;
            }

            if (ad == null) {
                mBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                return;
            }
            try {
                RelativeLayout admobBannerView;
                RelativeLayout myBannerInclude;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated once and stored on the activity, so later loads rebind the same view
                // tree rather than building a new one.
                if (((MainPage) context).nativeBannerView == null) {
                    ((MainPage) context).nativeBannerView = inflater.inflate(R.layout.layout_native_banner, null);
                }
                // The same instance is handed back to MoPub on each load, and an Android View can
                // have only one parent. It is detached first, or adding it to a new container
                // would throw IllegalStateException.
                Views.removeFromParent(((MainPage) context).nativeBannerView);

                admobBannerView = (RelativeLayout) ((MainPage) context).nativeBannerView.findViewById(R.id.admobView);
                myBannerInclude = (RelativeLayout) ((MainPage) context).nativeBannerView.findViewById(R.id.rl);

                // Large ads show the AdMob container, which is emptied of the previous ad's view
                // before the new one is added.
                if (AdTypeChecker.isLargeAd(ad)) {
                    admobBannerView.setVisibility(View.VISIBLE);
                    admobBannerView.removeAllViews();

                    // Both AdMob layouts are inflated on every large-ad load, and only the one
                    // matching the ad's extra is attached.
                    NativeContentAdView admobBannerContent = (NativeContentAdView) inflater.inflate(R.layout.admob_native_banner_content, null);
                    NativeAppInstallAdView admobBannerAppInstall = (NativeAppInstallAdView) inflater.inflate(R.layout.admob_native_banner_app_install, null);

                    TextView tvTitle;
                    TextView tvDes;
                    ImageView ivIcon;
                    TextView tvAction;

                    // The asset views come from the view picked by the same extra that later
                    // decides which view is attached, so the text and icon land inside the view
                    // that is shown.
                    if (ad.getExtra("NativeAppInstallAd") != null) {
                        tvTitle = (TextView) admobBannerAppInstall.findViewById(R.id.native_banner_tv_title);
                        tvDes = (TextView) admobBannerAppInstall.findViewById(R.id.native_banner_tv_des);
                        ivIcon = (ImageView) admobBannerAppInstall.findViewById(R.id.native_banner_iv_icon);
                        tvAction = (TextView) admobBannerAppInstall.findViewById(R.id.native_banner_tv_cta);
                    } else {
                        tvTitle = (TextView) admobBannerContent.findViewById(R.id.native_banner_tv_title);
                        tvDes = (TextView) admobBannerContent.findViewById(R.id.native_banner_tv_des);
                        ivIcon = (ImageView) admobBannerContent.findViewById(R.id.native_banner_iv_icon);
                        tvAction = (TextView) admobBannerContent.findViewById(R.id.native_banner_tv_cta);
                    }

                    tvTitle.setText(ad.getTitle());
                    tvDes.setText(ad.getText());
                    tvAction.setText(ad.getCallToAction());
                    ivIcon.setBackgroundResource(android.R.color.transparent);

                    ImageLoader.load(context, ad.getIconImageUrl(), ivIcon, MixerBoxConstants.ImageOptions.iconType - 1);

                    if (ad.getExtra("NativeAppInstallAd") != null) {

                        // The asset views are registered on the AdMob view before setNativeAd
                        // hands it the ad object.
                        NativeAppInstallAd n = (NativeAppInstallAd) ad.getExtra("NativeAppInstallAd");
                        admobBannerAppInstall.setHeadlineView(tvTitle);
                        admobBannerAppInstall.setBodyView(tvDes);
                        admobBannerAppInstall.setIconView(ivIcon);
                        admobBannerAppInstall.setCallToActionView(tvAction);
                        admobBannerAppInstall.setNativeAd(n);

                        admobBannerView.addView(admobBannerAppInstall);

                    } else if (ad.getExtra("NativeContentAd") != null) {

                        NativeContentAd n = (NativeContentAd) ad.getExtra("NativeContentAd");
                        admobBannerContent.setHeadlineView(tvTitle);
                        admobBannerContent.setBodyView(tvDes);
                        // Content ads carry a logo instead of an icon, so the icon image view is
                        // registered as the logo view.
                        admobBannerContent.setLogoView(ivIcon);
                        admobBannerContent.setCallToActionView(tvAction);
                        admobBannerContent.setNativeAd(n);

                        admobBannerView.addView(admobBannerContent);
                    }
                } else {
                    // Plain ads hide and empty the AdMob container so an earlier AdMob ad no
                    // longer shows; the include layout is filled instead.
                    admobBannerView.setVisibility(View.GONE);
                    admobBannerView.removeAllViews();

                    TextView tvAction = (TextView) myBannerInclude.findViewById(R.id.native_banner_tv_cta);
                    TextView tvTitle = (TextView) myBannerInclude.findViewById(R.id.native_banner_tv_title);
                    TextView tvDes = (TextView) myBannerInclude.findViewById(R.id.native_banner_tv_des);
                    ImageView ivIcon = (ImageView) myBannerInclude.findViewById(R.id.native_banner_iv_icon);
                    RelativeLayout rlAdChoices = (RelativeLayout) myBannerInclude.findViewById(R.id.native_banner_rl_ad_choices);

                    tvAction.setText(ad.getCallToAction());
                    tvTitle.setText(ad.getTitle());
                    tvDes.setText(ad.getText());
                    ImageLoader.load(context, ad.getIconImageUrl(), ivIcon, MixerBoxConstants.ImageOptions.iconType - 1);

                    // set action
                    if (ad.getClickDestinationUrl() != null) {
                        // An ad with a click destination URL is handled by the app:
                        // MainPage.MyOnClick takes taps on the whole layout, and the impression is
                        // recorded as soon as the view is bound.
                        myBannerInclude.setOnClickListener(new MainPage.MyOnClick((MainPage) context, ad));
                        ad.recordImpression(null);
                    } else if (ad.getExtra("NativeAd") != null) {
                        // Facebook ads handle their own clicks. The "enablefnjarvis" preference
                        // (default false) makes the whole layout clickable; otherwise only the
                        // icon, call to action, title and description are clickable.
                        NativeAd facebookAd = (NativeAd) ad.getExtra("NativeAd");
                        if (PrefsHelper.getBoolean(context, "enablefnjarvis", false)) {
                            facebookAd.registerViewForInteraction(myBannerInclude);
                        } else {
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(ivIcon);
                            clickableViews.add(tvAction);
                            clickableViews.add(tvTitle);
                            clickableViews.add(tvDes);
                            facebookAd.registerViewForInteraction(myBannerInclude, clickableViews);
                        }

                        // The AdChoices container is cleared first so repeated loads do not stack
                        // AdChoices views.
                        rlAdChoices.removeAllViews();
                        rlAdChoices.addView(new AdChoicesView(context, facebookAd, true));
                    }
                }

                // Remembered for onInvalidate before the view is passed to MoPub.
                myBannerView = ((MainPage) context).nativeBannerView;
                mBannerListener.onBannerLoaded(myBannerView);
            } catch (Exception e) {
                // An exception while inflating, casting or binding is reported as a configuration
                // error instead of escaping to MoPub.
                mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        } else {
            // Contexts other than MainPage have no ad cache or shared view to use.
            mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    /**
     * Accepts the extras only when "adUnitId" is present and non-empty; a missing key and an empty
     * string both fail.
     */
    private boolean extrasAreValid(final Map<String, String> extras) {
        final String placementId = extras.get(PLACEMENT_ID_KEY);
        return placementId != null && placementId.length() > 0;
    }

    @Override
    protected void onInvalidate() {
        // Only detaches the view. The activity still holds it in nativeBannerView, and the next
        // load reuses it.
        Views.removeFromParent(myBannerView);
        myBannerView = null;
    }
}
