package com.applovin.mediation;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Stand-in for AppLovin MAX's ad formats (the SDK can't be had here): the banner format and its
 * adaptive height, 50 dp on phones and 90 dp on tablets.
 */
public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();

    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        boolean tablet = activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        return new AppLovinSdkUtils.Size(tablet ? 90 : 50);
    }
}
