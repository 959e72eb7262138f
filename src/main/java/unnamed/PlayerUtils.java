/*
 * Static, stateless helpers. Overlay mode needs both the app-wide overlay flag and the system's
 * draw-over-apps permission.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;

/**
 * Window-player helpers: overlay mode means the player floats in overlay windows outside the app.
 */
public class PlayerUtils {

    public static boolean isOverlayMode(Context context) {
        // False when either is missing, so overlay mode ends as soon as the permission is revoked.
        return MyApplication.overlayEnabled && hasOverlayPermission(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return DeviceUtils.canDrawOverlays(context);
    }

    /** Opens the tab a launch left pending. */
    public static void handlePendingLaunch(int tab, MainPage page) {
        page.selectInitialTab(tab);
    }
}
