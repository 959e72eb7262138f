/*
 * Requests an AdMob 300 by 250 banner and hands the resulting AdView to MoPub inside a
 * StaticNativeAd wrapper. loadNativeAd resolves the ad unit id and close-button settings from the
 * server extras and the "g" rules the same way AdMobNativeAdvanced does. It then builds the
 * wrapper, creates its AdView and starts the request. When the banner loads, the AdView and the
 * close-button values are stored as extras and the load is reported; on failure the load failure
 * is reported and the AdView is destroyed. The wrapper's destroy releases the AdView if it is
 * still held.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Map;
import java.util.Random;

import lanmevia.mb32.utils.AnalyticsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAdMobBannerLargeV1 extends CustomEventNative {
    /**
     * Starts as the server value and may be replaced by the chosen settings object.
     */
    String adUnitId = "";

    /**
     * Defaults kept when the current settings object has no usable "x", "m" or "s" value.
     */
    private String closeButtonStyle = "0";
    private int closeButtonMargin = 8;     // for close button
    private int closeButtonSize = 25;    // for close button

    @Override
    protected final void loadNativeAd(@NonNull final Context context,
                                      @NonNull final CustomEventNativeListener listener,
                                      @NonNull final Map<String, Object> localExtras,
                                      @NonNull final Map<String, String> serverExtras) {
        boolean isValid = serverExtras.get("adUnitId") != null && serverExtras.get("adUnitId").length() > 0;
        if (!isValid) {
            listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        this.adUnitId = serverExtras.get("adUnitId");

        if (adUnitId == null || adUnitId.length() == 0) {
            listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // As in AdMobNativeAdvanced, the first matching rule in "g" replaces settings with its "d"
        // object. Draws are 0..99, bounds are inclusive, and 971 must fall inside mnV..mxV.
        JSONObject settings = new JSONObject();
        try {
            // Server extras become string values, so "g" holds a JSON array as text; if this
            // conversion fails, settings stays empty.
            settings = new JSONObject(serverExtras);

            if (!settings.isNull("g")) {
                String allJson = settings.getString("g");

                int randomValue = new Random().nextInt(100);

                JSONArray jArr = new JSONArray(allJson);
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject rule = jArr.getJSONObject(i);

                    if (!rule.isNull("d")) {
                        JSONObject detailObj = rule.getJSONObject("d");

                        boolean finalMatchStatus = false;
                        try {
                            if (!rule.isNull("c")) {
                                JSONObject condObj = rule.getJSONObject("c");

                                // Missing bounds default to ranges that cover every draw and 971,
                                // so they never block a match.
                                int min_R = -1;
                                int max_R = 100;
                                int min_V = -1;
                                int max_V = 99999999;

                                if (!condObj.isNull("mnR"))
                                    min_R = condObj.getInt("mnR");
                                if (!condObj.isNull("mxR"))
                                    max_R = condObj.getInt("mxR");
                                if (!condObj.isNull("mnV"))
                                    min_V = condObj.getInt("mnV");
                                if (!condObj.isNull("mxV"))
                                    max_V = condObj.getInt("mxV");

                                if (min_R <= randomValue && max_R >= randomValue && min_V <= 971 && max_V >= 971)
                                    finalMatchStatus = true;
                            } else {
                                finalMatchStatus = true;
                            }
                        } catch (Exception e) {

                        }

                        // A condition that throws while being read leaves the flag false and skips
                        // only that rule.
                        if (finalMatchStatus) {
                            settings = detailObj;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        // Each value is read in its own try, so one bad value keeps only its own default.
        try {
            if (!settings.isNull("x")) {
                closeButtonStyle = settings.getString("x");
            }
        } catch (Exception e) {

        }
        try {
            if (!settings.isNull("m")) {
                closeButtonMargin = settings.getInt("m");
            }
        } catch (Exception e) {

        }
        try {
            if (!settings.isNull("s")) {
                closeButtonSize = settings.getInt("s");
            }
        } catch (Exception e) {

        }
        try {
            // A matched rule can redirect the request to another ad unit; otherwise the server
            // value stays.
            if (!settings.isNull("adUnitId")) {
                adUnitId = settings.getString("adUnitId");
            }
        } catch (Exception e) {

        }

        // The wrapper captures the resolved values, and the listener callbacks read them back from
        // it.
        AdViewNativeAd nativeAd = new AdViewNativeAd(context, listener, adUnitId, closeButtonStyle, closeButtonMargin, closeButtonSize);
        // The AdView is built with the wrapper's application context and kept on the wrapper, so
        // destroy() can release it.
        nativeAd.adView = new AdView(nativeAd.appContext);
        AdSize adSize = AdSize.MEDIUM_RECTANGLE;  // 300 x 250
        nativeAd.adView.setAdSize(adSize);
        nativeAd.adView.setAdUnitId(nativeAd.adUnitId);
        nativeAd.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The AdView itself is the payload, stored under the key "MyAdMobBannerLargeV1".
                // All extras are set before the load is reported, so they are present when MoPub
                // receives the ad.
                nativeAd.addExtra("MyAdMobBannerLargeV1", nativeAd.adView);
                nativeAd.addExtra("CloseButtonStyle", nativeAd.closeButtonStyle);
                nativeAd.addExtra("CloseButtonMargin", nativeAd.closeButtonMargin);
                nativeAd.addExtra("CloseButtonSize", nativeAd.closeButtonSize);

                nativeAd.listener.onNativeAdLoaded(nativeAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // After the failure is reported, the AdView is destroyed and cleared, so a later
                // destroy() on the wrapper does nothing.
                nativeAd.listener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);

                if (nativeAd.adView != null) {
                    nativeAd.adView.destroy();
                    nativeAd.adView = null;
                }
            }

            @Override
            public void onAdOpened() {
                // Opening the ad counts as a click; it is forwarded to MoPub and logged to
                // analytics under the "native" type.
                nativeAd.notifyAdClicked();

                AnalyticsUtils.logAdClick(nativeAd.appContext, "native", nativeAd.adUnitId, "AdMob");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        nativeAd.adView.loadAd(adRequest);
    }

    /**
     * Wrapper holding the listener, the resolved settings and the AdView, which exists from the
     * load request until destroy or a failed load.
     */
    static final class AdViewNativeAd extends StaticNativeAd {
        final Context appContext;
        CustomEventNativeListener listener;
        String adUnitId;
        String closeButtonStyle;
        int closeButtonMargin;
        int closeButtonSize;
        AdView adView;

        AdViewNativeAd(Context context, CustomEventNativeListener listener, String adUnitId, String closeButtonStyle, int closeButtonMargin, int closeButtonSize) {
            appContext = context.getApplicationContext();
            this.listener = listener;
            this.adUnitId = adUnitId;
            this.closeButtonStyle = closeButtonStyle;
            this.closeButtonMargin = closeButtonMargin;
            this.closeButtonSize = closeButtonSize;
        }

        @Override
        public final void destroy() {
            // The null check makes destroy a no-op after a failed load or on a second call.
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        }
    }
}
