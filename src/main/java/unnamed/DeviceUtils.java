/*
 * Static checks that callers use before choosing a UI path: overlay permission, ad-free status,
 * screen state, which player is active, and picture-in-picture support. Each one reads platform or
 * app state again on every call and keeps nothing between calls.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import lanmevia.mb32.MainPage;

/**
 * Device and permission checks.
 */
public class DeviceUtils {

    public static boolean canDrawOverlays(Context context) {
        // Before API 23 the overlay permission is granted at install time, so older devices pass
        // without asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** VIP users see no ads. */
    public static boolean isAdFree(Context context) {
        return UserStatus.isVip(context);
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** Whether the video player is the player service's active player. */
    public static boolean isVideoPlayerShown(MainPage page) {
        PlayerConnection connection = page.playerConnection;
        // Short-circuit order matters here. A null connection or a missing window player returns
        // false before getCurrentPlayer is called, and the players are compared by identity.
        return connection != null && connection.service.windowPlayerHolder != null
                && connection.service.getCurrentPlayer() == connection.service.windowPlayerHolder;
    }

    public static boolean supportsPictureInPicture() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
