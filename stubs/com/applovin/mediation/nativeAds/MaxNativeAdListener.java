package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/** Stand-in for AppLovin MAX's native ad listener (the SDK can't be had here; loads only ever fail). */
public abstract class MaxNativeAdListener {

    /**
     * AppLovin's listener also has onNativeAdClicked, which this stub lacks.
     */
    public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
    }

    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }
}
