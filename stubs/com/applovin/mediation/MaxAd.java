package com.applovin.mediation;

/** Stand-in for AppLovin MAX's loaded-ad handle (the SDK can't be had here; no ad ever loads). */
public interface MaxAd {
}
