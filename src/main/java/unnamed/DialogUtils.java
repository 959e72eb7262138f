/*
 * Static factory for the app's dialogs. Most builders route through createNote or
 * createConfirmDialog, and their result passes through forContext, which gives a non-Activity
 * context a window type from WindowUtils. All button callbacks go through run, so a null Runnable
 * is accepted for any of them. Builders return dialogs unshown, except showMessage and
 * showCreatePlaylistDialog, which show them at once. A few helpers read and write PrefsHelper
 * flags so that something is offered only once.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import org.json.JSONObject;

/** Builds the app's dialogs. Dialogs built from a service context get an overlay window type. */
public class DialogUtils {
    public interface MenuListener {
        /**
         * Receives the id stored in the picked row's map, not the row's position.
         */
        void onMenuItemClick(int id);
    }

    public static boolean canDrawOverlays(Context context) {
        // Delegates so that shouldOfferJumpOut applies the same API-level rule as DeviceUtils.
        return DeviceUtils.canDrawOverlays(context);
    }

    /** Menu rows made by AnalyticsUtils.addMenuItem (maps of label, icon, id); a pick reports the row's id. */
    public static Dialog createMenu(Context context, final List items, final MenuListener listener, boolean cancelable) {
        // Reuses the TextView of simple_list_item_1 and fills it from the row's map. Every row
        // must be a Map with a String label and an Integer drawable id, or the casts fail; an icon
        // of 0 draws no image.
        ArrayAdapter<Map> adapter = new ArrayAdapter<Map>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText((String) getItem(position).get("label"));
                row.setCompoundDrawablesWithIntrinsicBounds((Integer) getItem(position).get("icon"), 0, 0, 0);
                // The icon gap equals the row's left padding, so the space between icon and text
                // matches the space between edge and icon.
                row.setCompoundDrawablePadding(row.getPaddingLeft());
                return row;
            }
        };
        // which is the tapped position, mapped back to items to read the stored id. Picking a row
        // also closes the dialog.
        return forContext(context, new AlertDialog.Builder(context)
                .setAdapter(adapter, (dialog, which) -> listener.onMenuItemClick((Integer) ((Map) items.get(which)).get("id")))
                .setCancelable(cancelable)
                .create());
    }

    /** A message with an OK button (and a cancel button when cancel is given). */
    public static AlertDialog createNote(Context context, String title, String message, String ok, String cancel,
                                    final Runnable onOk, final Runnable onCancel) {
        // Each button lambda goes through run, so a null onOk or onCancel gives a button that only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(ok, (dialog, which) -> run(onOk));
        // With no cancel text the dialog has a single button, and onCancel is never used.
        if (cancel != null) {
            builder.setNegativeButton(cancel, (dialog, which) -> run(onCancel));
        }
        return forContext(context, builder.create());
    }

    /**
     * Takes raw DialogInterface listeners. A null listener gives a button that only closes the
     * dialog.
     */
    public static Dialog createConfirm(Context context, String title, String message, String yes, String no,
                                       DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        return forContext(context, new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(yes, onYes).setNegativeButton(no, onNo).create());
    }

    /** A page (the leave questionnaire) in a WebView, with a cancel button. */
    public static AlertDialog createLeave(Context context, String title, String url, DialogInterface.OnClickListener onCancel,
                                          String cancel, boolean cancelable, boolean javaScript) {
        // The WebView is created and starts loading before the dialog exists, so loading begins
        // even if the dialog is never shown.
        WebView page = new WebView(context);
        page.getSettings().setJavaScriptEnabled(javaScript);
        page.loadUrl(url);
        // Unlike the other builders, this one is not passed through forContext, so a non-Activity
        // context gets no special window type.
        return new AlertDialog.Builder(context).setTitle(title).setView(page)
                .setNegativeButton(cancel, onCancel).setCancelable(cancelable).create();
    }

    public static AlertDialog createConfirmDialog(Context context, String title, String message, String yes, String no,
                                             Runnable onYes, Runnable onNo) {
        // No don't-ask box and no dismiss listener; a null no gives a single-button dialog.
        return createNote(context, title, message, yes, no, onYes, onNo);
    }

    public static AlertDialog createConfirmDialog(Context context, String title, String message, String yes, String no,
                                             Runnable onYes, Runnable onNo, String dontAskLabel, boolean cancelOnTouchOutside,
                                             boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        // Forwards with iconRes 0, which means no icon is set.
        return createConfirmDialog(context, title, message, yes, no, onYes, onNo, dontAskLabel, cancelOnTouchOutside,
                cancelable, onDismiss, 0);
    }

    /**
     * A confirm dialog with an optional "don't ask again" box (shown when dontAskLabel is given);
     * onDismiss runs when the dialog closes, and only if the box is ticked when there is one.
     */
    public static AlertDialog createConfirmDialog(Context context, String title, String message, String yes, String no,
                                             Runnable onYes, Runnable onNo, String dontAskLabel, boolean cancelOnTouchOutside,
                                             boolean cancelable, DialogInterface.OnDismissListener onDismiss, int iconRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(yes, (dialog, which) -> run(onYes)).setCancelable(cancelable);
        // A null no leaves only the positive button, and onNo is then unused.
        if (no != null) {
            builder.setNegativeButton(no, (dialog, which) -> run(onNo));
        }
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        CheckBox dontAsk = null;
        if (dontAskLabel != null) {
            dontAsk = new CheckBox(context);
            dontAsk.setText(dontAskLabel);
            // The box is the dialog's whole custom view.
            builder.setView(dontAsk);
        }
        // This effectively final copy lets the dismiss lambda read the box.
        final CheckBox box = dontAsk;
        if (onDismiss != null) {
            builder.setOnDismissListener(dialog -> {
                // The box is read when the dialog closes, not when a button is pressed. Closing by
                // back or by an outside tap goes through the same check. For example, with a label
                // given and the box left unticked, closing does nothing more.
                if (box == null || box.isChecked()) {
                    onDismiss.onDismiss(dialog);
                }
            });
        }
        AlertDialog dialog = forContext(context, builder.create());
        // Applied after create because it is a Dialog setting rather than a Builder one.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    public static AlertDialog createDialog(Context context, String title, String message, String yes, String no,
                                      Runnable onYes, Runnable onNo, String dontAskLabel, boolean cancelOnTouchOutside,
                                      boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        // Same as the twelve-argument createConfirmDialog, with no icon.
        return createConfirmDialog(context, title, message, yes, no, onYes, onNo, dontAskLabel, cancelOnTouchOutside,
                cancelable, onDismiss, 0);
    }

    /** A message with one button; onOk runs when it is pressed. */
    public static AlertDialog createMessageDialog(Context context, String title, String message, String ok, Runnable onOk) {
        // No cancel text, so onCancel is passed as null and never runs.
        return createNote(context, title, message, ok, null, onOk, null);
    }

    public static AlertDialog createMessageDialog(Context context, String title, String message, String ok, String cancel,
                                             Runnable onOk, Runnable onCancel) {
        return createNote(context, title, message, ok, cancel, onOk, onCancel);
    }

    public static Dialog createAlertDialog(Context context, String title, String message, String ok, Runnable onOk) {
        // The same one-button note as createMessageDialog, returned as a plain Dialog.
        return createNote(context, title, message, ok, null, onOk, null);
    }

    public static Dialog createAlertDialog(Context context, String title, String message, String ok, String cancel,
                                           Runnable onOk, Runnable onCancel) {
        return createNote(context, title, message, ok, cancel, onOk, onCancel);
    }

    public static Dialog createSimpleDialog(Context context, String title, String message, String ok, Runnable onOk) {
        return createNote(context, title, message, ok, null, onOk, null);
    }

    public static void showMessage(Context context, String message) {
        // A null title leaves the dialog without one. The dialog is shown here and not returned,
        // so callers cannot dismiss it themselves.
        createNote(context, null, message, context.getString(R.string.dialog_ok), null, null, null).show();
    }

    /** A server "info" object: title, message, an optional button text and a URL the button opens. */
    public static Dialog createInfoDialog(JSONObject info, Context context) {
        // optString gives an empty string when url is missing, and openUrl returns early on empty.
        // The button then only closes the dialog.
        final String url = info.optString("url");
        // A missing button text falls back to the localized OK.
        String button = info.optString("button", context.getString(R.string.dialog_ok));
        return createNote(context, info.optString("title", null), info.optString("message"), button, null,
                () -> openUrl(context, url), null);
    }

    public static AlertDialog createWebDialog(Context context, String title, String url, DialogInterface.OnClickListener onCancel,
                                              String cancel, boolean cancelable, boolean javaScript) {
        return createLeave(context, title, url, onCancel, cancel, cancelable, javaScript);
    }

    /** Style 0 stretches the window over the whole screen (web pages); other styles keep the default size. */
    public static void applyWindowStyle(int style, Window window) {
        // A null window is ignored, and any style other than 0 leaves the size alone.
        if (style == 0 && window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Asks for a name and creates a playlist holding the songs. */
    public static void showCreatePlaylistDialog(Context context, ArrayList songs, String defaultName, boolean cancelable,
                                                Runnable onCreated) {
        EditText name = new EditText(context);
        // The field is prefilled with defaultName, or with the localized default playlist name
        // when that is null.
        name.setText(defaultName != null ? defaultName : context.getString(R.string.default_playlist));
        forContext(context, new AlertDialog.Builder(context).setTitle(R.string.add_to_playlist).setView(name)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    // The name is trimmed first, so an all-blank entry reaches createPlaylist as
                    // an empty string. onCreated runs right after that call returns.
                    AnalyticsUtils.createPlaylist(context, name.getText().toString().trim(), songs);
                    run(onCreated);
                })
                .setNegativeButton(R.string.dialog_cancel, null).setCancelable(cancelable).create()).show();
    }

    /** Offers the floating player the first time the app is left while it may draw over other apps. */
    public static boolean shouldOfferJumpOut(Context context) {
        // Returns true at most once while the preference is kept: the first true result sets the
        // flag. Without overlay permission it returns false and leaves the flag unset, so the
        // offer can still come once the permission is granted.
        if (!canDrawOverlays(context) || PrefsHelper.getBoolean(context, "hasshownjumpoutdialog", false)) {
            return false;
        }
        PrefsHelper.putBoolean(context, "hasshownjumpoutdialog", true);
        return true;
    }

    /** Points at the recognition item of the toolbar with a tooltip. */
    public static void showRecognitionHint(Activity activity) {
        View anchor = activity.findViewById(R.id.toolbar);
        // Skipped when there is no toolbar or a tooltip is already up, so hints never stack.
        if (anchor != null && !TooltipHelper.isShowing()) {
            int[] at = new int[2];
            anchor.getLocationOnScreen(at);
            // The target is a 48dp square at the toolbar's top-right corner: x = left + width -
            // size, y = top. For example, a toolbar at (0, 100) with width 1080 and size 144 px
            // gives a 144x144 box at (936, 100).
            int size = AnalyticsUtils.dpToPx(activity, 48);
            TooltipHelper.show(activity, activity.getString(R.string.music_recognition_promote),
                    at[0] + anchor.getWidth() - size, at[1], size, size);
        }
    }

    /** Asks for a rating; Rate opens the store page and records the rated version. */
    public static Dialog createRateDialog(int lastRateVersion, Context context) {
        // A positive value means a rating was already recorded, so the message speaks of the new
        // version. The default -1, or 0, gives the general message.
        String message = lastRateVersion > 0 ? "Enjoying the new version? Please rate it." : "Enjoying the app? Please rate it.";
        return createNote(context, null, message, "Rate", context.getString(R.string.later), () -> {
            // The version is stored when Rate is tapped, before the store opens. If versionCode
            // fails it stores 0, which selects the general message again next time.
            PrefsHelper.putInt(context, "lastrateversion", versionCode(context));
            openUrl(context, "market://details?id=" + context.getPackageName());
        }, null);
    }

    public static Dialog createReviewDialog(Context context) {
        // -1 stands for "no rating stored", which selects the general message.
        return createReviewDialog(context, PrefsHelper.getInt(context, "lastrateversion", -1));
    }

    public static Dialog createReviewDialog(Context context, int lastRateVersion) {
        return createRateDialog(lastRateVersion, context);
    }

    public static Dialog createFastBrowseDialog(Context context) {
        return createNote(context, context.getString(R.string.fast_browse),
                "Songs marked with a preview label play a short part; open them to hear all of it.",
                context.getString(R.string.got_it), null, null, null);
    }

    public static Dialog createForceUpdateDialog(Context context) {
        Dialog dialog = createNote(context, null, "This version is no longer supported. Please update the app.",
                context.getString(R.string.dialog_direct), null, () -> openUrl(context, "market://details?id=" + context.getPackageName()), null);
        // Not cancelable, so back and outside taps cannot close the dialog; only its button does,
        // after starting the store link.
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog createOptionalUpdateDialog(Context context) {
        return createNote(context, null, "A new version of the app is available.", context.getString(R.string.dialog_direct),
                context.getString(R.string.later), () -> openUrl(context, "market://details?id=" + context.getPackageName()), null);
    }

    public static Dialog createNoOverlayDialog(Context context, Runnable onAllow) {
        return createNote(context, null, "Allow the app to display over other apps to keep the player on screen.",
                context.getString(R.string.dialog_ok), context.getString(R.string.later), onAllow, null);
    }

    public static Dialog createNoOverlayHintDialog(Context context) {
        return createNote(context, context.getString(R.string.tip),
                "Without permission to display over other apps, music stops when you leave the app.",
                context.getString(R.string.got_it), null, null, null);
    }

    public static Dialog createShortNoOverlayHintDialog(Context context) {
        return createNote(context, null, "Music stops when you leave the app.", context.getString(R.string.got_it), null, null, null);
    }

    public static Dialog createReadStorageHintDialog(Context context) {
        return createNote(context, context.getString(R.string.tip), "Allow access to your files to play the music on your device.",
                context.getString(R.string.got_it), null,
                () -> ActivityCompat.requestPermissions((Activity) context, PermissionUtils.STORAGE_PERMISSIONS, 8), null);
    }

    public static Dialog createPlayerNoteDialog(Context context, Runnable onPlay, boolean cancelable) {
        // The three strings are joined with no separator, so any spacing must be inside the
        // strings themselves.
        Dialog dialog = createNote(context, null, context.getString(R.string.player_note_str_1)
                        + context.getString(R.string.player_note_str_2) + context.getString(R.string.player_note_str_3),
                "Play", context.getString(R.string.dialog_cancel), onPlay, null);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private static void openUrl(Context context, String url) {
        // A null or empty URL is a no-op. A failed launch, for example when no app handles the
        // URL, is swallowed. NEW_TASK lets a non-Activity context start the activity.
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static <T extends Dialog> T forContext(Context context, T dialog) {
        // An Activity context already has its own window token. Any other context gets the window
        // type from WindowUtils.getDialogType. getWindow is non-null here because the dialog has
        // already been created.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowUtils.getDialogType());
        }
        return dialog;
    }

    private static void run(Runnable action) {
        // This null check is what lets every builder accept null for any callback.
        if (action != null) {
            action.run();
        }
    }
}
