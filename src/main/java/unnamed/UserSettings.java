/*
 * getInstance overwrites adsEnabled from DeviceUtils.isAdFree on every call, so a value set
 * directly lasts only until the next getInstance.
 */
package unnamed;

import android.content.Context;

/**
 * User-level settings; adsEnabled is false for ad-free users and is read afresh on every getInstance.
 */
public class UserSettings {
    private static final UserSettings instance = new UserSettings();
    public boolean adsEnabled = true;

    public static UserSettings getInstance(Context context) {
        instance.adsEnabled = !DeviceUtils.isAdFree(context);
        return instance;
    }
}
