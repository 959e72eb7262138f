/*
 * Static helpers that keep no state of their own beyond preferences. updateMenu toggles menu items
 * by the page type's name, the toolbar helpers reset MainPage's action bar and rebuild its menu,
 * and the rest read or write PrefsHelper keys or build dialogs. Callers pass the page or activity
 * each time; nothing is cached here.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import mb32u.music.player.free.download.R;

/** Toolbar and options-menu state per page, plus small UI helpers of MainPage and the settings page. */
public class UiUtils {
    /** Reorder pages show only the Done item; every other page shows the normal items. */
    public static void updateMenu(Activity activity, Menu menu, MainFragmentType type) {
        // A menu that hasn't been created yet leaves nothing to toggle.
        if (menu == null) {
            return;
        }
        // Reorder pages are detected by the enum constant's name prefix, so any type named
        // FRAGMENT_REORDER… gets the Done-only menu; a null type counts as a normal page.
        boolean reorder = type != null && type.name().startsWith("FRAGMENT_REORDER");
        for (int id : new int[]{R.id.menu_search, R.id.menu_car_mode, R.id.menu_mailbox}) {
            MenuItem item = menu.findItem(id);
            // Car mode comes back only where the menu set it up (it then has its view).
            if (item != null && (id != R.id.menu_car_mode || item.getActionView() != null)) {
                item.setVisible(!reorder);
            }
        }
        MenuItem done = menu.findItem(R.id.menu_reorder);
        if (done != null) {
            done.setVisible(reorder);
        }
    }

    /** Back to the root look: toolbar shown, no title, no back arrow. */
    public static void resetToolbar(MainPage page) {
        page.toolbar.setVisibility(View.VISIBLE);
        ActionBar actionBar = page.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle("");
        }
    }

    /** The root page shows again: reset the toolbar and rebuild the menu. */
    public static void refreshHomeState(MainPage page) {
        resetToolbar(page);
        // Asks the activity to recreate its options menu, so the items match the root page again.
        page.invalidateOptionsMenu();
    }

    /** Records the first launch time once (read for feature cut-offs). */
    public static void handleFirstLaunch(MainPage page) {
        // Zero marks "never set", so the time is written only on the first call and later calls
        // leave it unchanged.
        if (PrefsHelper.getLong(page, "firstlaunchtime", 0L) == 0L) {
            PrefsHelper.putLong(page, "firstlaunchtime", System.currentTimeMillis());
        }
    }

    /** The new tab layout (podcast tab) is on when the user switched it on in settings. */
    public static boolean isPageTabEnabled() {
        // Without an application context the answer is false, as it is when the key was never
        // stored.
        return MyApplication.appContext != null
                && PrefsHelper.getBoolean(MyApplication.appContext, "newtabexp20210528", false);
    }

    /** Tells that the tab layout can be switched in settings; counts how often it was shown. */
    public static Dialog createSwitchLayoutHintDialog(Activity activity) {
        // The count goes up every time the dialog is built, even if it is never shown.
        PrefsHelper.putInt(activity, "showswitchlayouthintcount", PrefsHelper.getInt(activity, "showswitchlayouthintcount", 0) + 1);
        return DialogUtils.createMessageDialog(activity, activity.getString(R.string.tip),
                "You can switch to the new tab layout in " + activity.getString(R.string.settings) + ".",
                activity.getString(R.string.got_it), null);
    }

    public static AlertDialog createDialog(Context context, String title, String message, String ok, String cancel,
                                           DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        // A null listener leaves a button that only closes the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(ok, onOk).setNegativeButton(cancel, onCancel).create();
    }

    public static Dialog createMessageDialog(Context context, String title, String message, String ok, Runnable onOk) {
        return DialogUtils.createMessageDialog(context, title, message, ok, onOk);
    }

    /** The overlay settings row is offered while the app may not yet draw over other apps. */
    public static boolean canShowOverlaySettings(Context context) {
        // Below API 23 there is no runtime overlay permission, so the row is never offered there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
    }
}
