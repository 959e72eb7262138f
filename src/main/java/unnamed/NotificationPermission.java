/*
 * Checks whether the app's notifications are on and, where the platform needs it, asks for the
 * runtime permission to post them.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

/** The notification permission: asked for on Android 13 and later, where posting needs it. */
public class NotificationPermission {
    /**
     * Sent with the request so the permission result can be matched to it.
     */
    private static final int REQUEST_CODE = 1301;

    public static boolean isEnabled(Context context) {
        // Reflects the user's notification switch for the app on any Android version.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void request(Activity activity) {
        // Below Android 13, POST_NOTIFICATIONS is not a runtime permission, so nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
    }
}
