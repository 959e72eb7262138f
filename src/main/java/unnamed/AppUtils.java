/*
 * Static helpers that MainPage calls with itself as the Context. The service helpers cast that
 * Context to MainPage and read its playerConnection, so they work only when given the page. The
 * login type comes from the stored "loginType" preference, overlay permission from DeviceUtils and
 * the playback limit from ConfigManager. Menu items are hidden rather than removed, so later
 * positions keep pointing at the same items.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import io.reactivex.rxjava3.functions.Consumer;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;

/**
 * Small helpers of MainPage: Rx error handling, overlay and login checks, menu items, and the state
 * of the player service.
 */
public class AppUtils {
    /**
     * Passed as the onError consumer of Rx subscriptions, so a stream failure is logged through
     * CrashReporter instead of becoming an unhandled error.
     */
    public static final Consumer<Throwable> errorHandler = CrashReporter::logException;

    public static boolean hasOverlayPermission(Context context) {
        return DeviceUtils.canDrawOverlays(context);
    }

    /** Whether the user signed in with the app's own account id. */
    public static boolean isMbIdUser() {
        // The empty default means a user with no stored login type is never treated as an mb_id
        // user.
        return PrefsHelper.getString(MyApplication.appContext, "loginType", "").equals("mb_id");
    }

    /** Playback prompts stay off while the config limits content. */
    public static boolean isPlaybackRestricted(Context context) {
        return ConfigManager.getInstance().getContentLimited();
    }

    /** Whether MainPage's player service is running as a started service. */
    public static boolean isServiceRunning(Context context) {
        PlayerConnection connection = ((MainPage) context).playerConnection;
        // Either the connection or its service may be null; both cases count as not running.
        if (connection == null || connection.service == null)
            return false;
        String name = connection.service.getClass().getName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. A match needs the same class name and
        // the started flag, so a service that is only bound reports false.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.started && info.service.getClassName().equals(name))
                return true;
        }
        return false;
    }

    /** Sends a command (a ServiceMessage ordinal) to the player service as the start extra "command". */
    public static void sendServiceCommand(int command, Context context) {
        // Precondition: playerConnection and its service must already be set, since neither is
        // checked here.
        Service service = ((MainPage) context).playerConnection.service;
        context.startService(new Intent(context, service.getClass()).putExtra("command", command));
    }

    /** The player service stops with MainPage unless it is playing with background play on. */
    public static boolean shouldStopPlayer(Context context) {
        PlayerConnection connection = ((MainPage) context).playerConnection;
        // Returns true when the preference reads 1, when there is no connection, or when the
        // service is not playing. With the preference at 1 the connection is never read, and a
        // null connection short-circuits before isPlaying().
        return PrefsHelper.getInt(2, context, "enablebackgroundplayv2") == 1
                || connection == null || !connection.service.isPlaying();
    }

    /** Hides the menu item at a position, keeping the positions of the others. */
    public static void removeMenuItem(int position, Menu menu) {
        // A null menu or an out-of-range position is ignored; for example, position 5 on a 3-item
        // menu does nothing.
        if (menu != null && position < menu.size())
            menu.getItem(position).setVisible(false);
    }

    /**
     * Same as removeMenuItem: the item is hidden and never shown again here.
     */
    public static void updateMenuItem(int position, Menu menu) {
        removeMenuItem(position, menu);
    }
}
