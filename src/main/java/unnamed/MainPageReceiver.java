/*
 * Handles three MainPage broadcasts, the kind fixed at registration deciding which; the intent's
 * extras are read only for the update offer.
 */
package unnamed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.pm.PackageInfoCompat;

import lanmevia.mb32.MainPage;

/**
 * MainPage's broadcasts. 0 "syncDone": the library was synced, so the library and song pages reload.
 * 1 "updateSysInfo": a forced or optional update newer than this version is offered. 2
 * "RECEIVE_MESSAGE": the mailbox marks show the new message.
 */
public class MainPageReceiver extends BroadcastReceiver {
    private final int kind;
    private final MainPage page;

    public MainPageReceiver(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 0) {
            page.openPlaylistCreation();
            page.refreshSongFragment();
        } else if (kind == 1) {
            long version;
            try {
                // The installed version code of this package is the reference; if it cannot be
                // read, no dialog is offered.
                version = PackageInfoCompat.getLongVersionCode(page.getPackageManager().getPackageInfo(page.getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
            Dialog dialog = null;
            // The forced offer is checked first and wins when both are newer; e.g. with version
            // 120, force 110 and optional 125, only the optional dialog shows. A missing extra
            // reads -1 and offers nothing.
            if (intent.getIntExtra("forceUpdateVersion", -1) > version)
                dialog = DialogUtils.createForceUpdateDialog(page);
            else if (intent.getIntExtra("optionalUpdateVersion", -1) > version)
                dialog = DialogUtils.createOptionalUpdateDialog(page);
            // No dialog is shown on a page that is finishing.
            if (dialog != null && !page.isFinishing())
                dialog.show();
        } else if (kind == 2) {
            page.binding.newMessageIndicator.setVisibility(View.VISIBLE);
            page.updateUnreadBadge();
        }
    }
}
