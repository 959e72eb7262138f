/*
 * Chooses window types by API level. From Android 8.0 (O), apps may only add overlay windows of
 * type TYPE_APPLICATION_OVERLAY, so both helpers return it there. Below O, the player window uses
 * TYPE_PHONE and service dialogs use TYPE_SYSTEM_ALERT.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/** Window types for the player's overlay windows and dialogs shown from a service. */
public class WindowUtils {
    public static int getOverlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static int getDialogType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    /** Only an activity knows it is in split screen; a service context is never taken as one. */
    public static boolean isMultiWindow(Context context) {
        // isInMultiWindowMode exists from API 24 (N). The version check runs first, so older
        // devices never call it and get false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }
}
