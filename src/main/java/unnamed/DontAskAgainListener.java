/*
 * Writes the reminder flag whenever this dismiss listener fires, whatever dialog it is attached
 * to; MainPage only supplies the context.
 */
package unnamed;

import android.content.DialogInterface;

import lanmevia.mb32.MainPage;

/**
 * The "don't ask again" box of the login/restore prompt: runs when the prompt closes with the box
 * ticked, and stops the prompt being offered again (pref "shouldremindrestore").
 */
public class DontAskAgainListener implements DialogInterface.OnDismissListener {
    private final MainPage page;

    public DontAskAgainListener(MainPage page) {
        this.page = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only false is ever written here, so this listener never turns the reminder back on.
        PrefsHelper.putBoolean(page, "shouldremindrestore", false);
    }
}
