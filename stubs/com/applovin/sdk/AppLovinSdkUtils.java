package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for AppLovin's SDK utilities (the AppLovin SDK can't be had here): the unit conversion
 * and the size type the app uses.
 */
public class AppLovinSdkUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** An ad size in dp. */
    public static class Size {
        /**
         * Height only; AppLovin's Size also holds a width.
         */
        private final int height;

        public Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
