/*
 * A single Runnable class whose kind, fixed at construction, picks the job in run(); any other
 * kind does nothing. Jobs read preferences, the database or the package manager on the calling
 * thread and hand view or list changes to page.runOnUiThread. Kind 4 is the exception: it writes
 * its results straight into page and application fields. Following lists are parsed into
 * FollowEntry objects that carry only an id.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * MainPage's start-up and resume jobs, run off the UI thread (6 also on it); views are touched on the
 * UI thread only. 3 restores the following lists saved in "myinfo", 4 looks for other installs of the
 * app to move data from, 5 refreshes the mailbox marks, 6 refreshes the player notification, 7 puts
 * the newest history song on the continue-play card, 8 copies the data handed over by the lite app.
 */
public class BackgroundTask implements Runnable {
    private final int kind;
    private final MainPage page;

    public BackgroundTask(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                // Raw lists of FollowEntry: they are filled on this thread and only read
                // afterwards inside the UI-thread lambda.
                ArrayList artists = new ArrayList(), users = new ArrayList();
                try {
                    // A malformed "myinfo" string leaves both lists empty. A missing array key is
                    // not an error; optJSONArray returns null and readIds skips it.
                    JSONObject info = new JSONObject(PrefsHelper.getString(page, "myinfo", "{}"));
                    readIds(info.optJSONArray("followingArtist"), artists);
                    readIds(info.optJSONArray("followingUser"), users);
                } catch (JSONException ignored) {
                }
                page.runOnUiThread(() -> {
                    // Artists the page already holds (containsItem with false) are skipped, so
                    // running this job again adds no duplicates.
                    for (Object artist : artists)
                        if (!page.containsItem(((FollowEntry) artist).id, false))
                            page.followingArtists.add(artist);
                    // users fills followingUsers only when it is unset; an existing list is kept
                    // as it is.
                    if (page.followingUsers == null)
                        page.followingUsers = users;
                });
                break;
            }
            case 4: {
                ArrayList installed = new ArrayList();
                for (String pkg : AnalyticsUtils.getBackupPackages(page)) {
                    try {
                        // getPackageInfo throws NameNotFoundException for absent packages, so only
                        // installed ones reach the list.
                        page.getPackageManager().getPackageInfo(pkg, 0);
                        installed.add(pkg);
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
                page.appState.installedPackages = installed;
                // If no other install is found the result is UPGRADE_CHECK_NEW; one or more gives
                // UPGRADE_CHECK_HAS_MB3, and the result is stored as an ordinal.
                MyApplication.upgradeCheckResult = (installed.isEmpty() ? UpgradeCheck.UPGRADE_CHECK_NEW
                        : UpgradeCheck.UPGRADE_CHECK_HAS_MB3).ordinal();
                // canRestore is true exactly when at least one listed package is installed.
                page.canRestore = !installed.isEmpty();
                break;
            }
            case 5:
                page.runOnUiThread(() -> {
                    boolean hasNew = PrefsHelper.getBoolean(page, "hasnewmessage", false);
                    page.binding.newMessageIndicator.setVisibility(hasNew ? View.VISIBLE : View.GONE);
                    page.updateUnreadBadge();
                });
                break;
            case 6:
                // No view is touched here, so unlike kinds 5 and 8 this job does not go through
                // runOnUiThread.
                EventBus.getDefault().post(new NotificationEvent(1));
                break;
            case 7: {
                SongItem last = page.getDbHelper().getLastPlayedSong();
                // The card is rebuilt only when the newest history song differs from the one held.
                // An empty history (null) leaves the card alone.
                if (last != null && !last.equals(ContinuePlayData.getInstance().lastSong)) {
                    ContinuePlayData.getInstance().lastSong = last;
                    page.runOnUiThread(page::setupContinuePlay);
                }
                break;
            }
            case 8:
                page.runOnUiThread(() -> {
                    page.restoreBackupData();
                    // Cleared only after restoreBackupData returns on the UI thread, so the flag
                    // stays set throughout the copy.
                    page.isSyncingFromLite = false;
                });
                break;
        }
    }

    private static void readIds(JSONArray ids, ArrayList into) {
        // The loop tests for null on every pass, so a missing array adds nothing. Each entry keeps
        // only the id, with empty strings and 0 for its other fields.
        for (int i = 0; ids != null && i < ids.length(); i++)
            into.add(new FollowEntry(ids.optString(i), "", "", 0));
    }
}
