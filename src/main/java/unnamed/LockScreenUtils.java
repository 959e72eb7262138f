/*
 * Below Android 6 the overlay permission comes with install. Only on M and later does
 * Settings.canDrawOverlays decide.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The lock-screen player draws over other apps: it needs that permission first on Android 6 and later. */
public class LockScreenUtils {
    public static boolean needsPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
    }
}
