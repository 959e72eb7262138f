/*
 * One object runs one MainPage job, chosen by kind, with value cast to the type that kind expects.
 * It can be posted as a Runnable or set as a dialog's dismiss listener, and a dismissal simply
 * runs it. A kind outside the switch does nothing, and a value of the wrong type fails with a
 * ClassCastException.
 */
package unnamed;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/**
 * MainPage jobs that carry one value. 12 (ConnectivityManager) keeps appState.noNetwork up to date;
 * 13 (Intent) starts the other install's backup service; 14 (ActionEvent) shows the customize
 * banner; 15 (PlaylistItem) stores a subscription of a logged-out user (then the library is built
 * again); 19 and 20 (dismiss of the data-transfer dialogs) stop the restore reminder.
 */
public class DialogActionListener implements Runnable, DialogInterface.OnDismissListener {
    private final int kind;
    private final MainPage page;
    /**
     * The meaning of value depends on kind: ConnectivityManager for 12, Intent for 13,
     * PlaylistItem for 15. Kinds 14, 19 and 20 ignore it.
     */
    private final Object value;

    public DialogActionListener(int kind, MainPage page, Object value) {
        this.kind = kind;
        this.page = page;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12: {
                final ConnectivityManager cm = (ConnectivityManager) value;
                // Seeds noNetwork from a one-time check. The callback registered next keeps it
                // current until an event finds the page destroyed and the callback unregisters
                // itself.
                page.appState.noNetwork = !ApiClient.isOnline(page);
                cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        setOnline(cm, this, true);
                    }

                    @Override
                    public void onLost(Network network) {
                        setOnline(cm, this, false);
                    }
                });
                break;
            }
            case 13:
                // The tap is recorded as accepted before the service starts. Any exception from
                // startService ends in a try-again toast instead of a crash.
                page.trackDataTransferClick(true);
                try {
                    page.startService((Intent) value);
                } catch (Exception e) {
                    AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
                }
                break;
            case 14: {
                AppEvent event = new AppEvent(36);
                event.shouldShow = true;
                // Posted as sticky, so a subscriber that registers later still receives this event
                // with shouldShow set.
                EventBus.getDefault().postSticky(event);
                break;
            }
            case 15: {
                PlaylistItem item = (PlaylistItem) value;
                ContentValues values = new ContentValues();
                values.put("PID", item.id);
                values.put("NAME", item.title);
                values.put("OWNER_ID", item.ownerId);
                values.put("OWNER_NAME", item.ownerName);
                values.put("THUMBNAIL", item.thumbnailUrl);
                // IS_OWN 0 marks the row as a subscribed playlist rather than an own one. ORDERS
                // takes the current time, so each insert gets a later value than earlier ones.
                values.put("IS_OWN", 0);
                values.put("ORDERS", System.currentTimeMillis());
                // With CONFLICT_REPLACE, a row that breaks a unique constraint replaces the
                // existing row instead of aborting the insert.
                page.getDbHelper().db.insertWithOnConflict("tablePlaylist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // runOnUiThread runs the rebuild directly when already on the UI thread and posts
                // it otherwise, so this case works from any thread.
                page.runOnUiThread(page::loadMyPageAssets);
                break;
            }
            case 19:
            // Both dismissals write the same preference, so closing either data-transfer dialog
            // turns the reminder off.
            case 20:
                PrefsHelper.putBoolean(page, "shouldremindrestore", false);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        run();
    }

    /**
     * Runs from the network callback, which is called off the UI thread. Once the page is
     * destroyed, the callback removes itself and leaves all state alone.
     */
    private void setOnline(ConnectivityManager cm, ConnectivityManager.NetworkCallback callback, boolean online) {
        if (page.isDestroyed()) {
            cm.unregisterNetworkCallback(callback);
            return;
        }
        // noNetwork and isNetworkAvailable are always written together as opposites, so they never
        // disagree after an event.
        page.appState.noNetwork = !online;
        page.isNetworkAvailable = online;
        // Only a loss shows the error; getting a network back does not clear anything here.
        if (!online)
            page.runOnUiThread(page::showNoNetworkError);
    }
}
