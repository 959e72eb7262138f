package com.applovin.mediation.ads;

/**
 * Stand-in for AppLovin MAX's app-open ad (the SDK can't be had here). The app never creates one;
 * it only destroys the one it could hold.
 */
public class MaxAppOpenAd {

    public void destroy() {
    }
}
