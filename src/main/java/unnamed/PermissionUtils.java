/*
 * Checks runtime permissions through ContextCompat. The storage set is fixed by the SDK level when
 * the class loads: READ_MEDIA_AUDIO from TIRAMISU on, READ_EXTERNAL_STORAGE below it.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {
    /** The read permission the manifest declares for this Android version. */
    public static final String[] STORAGE_PERMISSIONS = {Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * True only when every listed permission is granted; returns false at the first missing one.
     * An empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
