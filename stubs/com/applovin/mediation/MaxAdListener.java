package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's ad listener (the SDK can't be had here), with the events the app
 * handles. The stand-in ads only ever report onAdLoadFailed (no fill).
 */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdHidden(MaxAd ad);
}
