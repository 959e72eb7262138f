package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's native ad loader (the SDK can't be had here): a load loads nothing
 * and reports no fill on the main thread.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onNativeAdLoadFailed(adUnitId, new MaxError() {
                });
        });
    }

    public void destroy() {
        listener = null;
    }
}
