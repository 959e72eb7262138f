/*
 * Runnable for dialog buttons. An action given to the constructor takes priority over kind, so the
 * three-argument constructor never reaches the switch. Without an action, kinds other than 0, 11,
 * 12, 13 and 14 do nothing.
 */
package unnamed;

import lanmevia.mb32.MainPage;

/**
 * Dialog buttons of MainPage. Built with a Runnable (0) it runs that Runnable. Otherwise: 0 closes
 * the web dialog; 11 (yes on "restore from the other install") restores the backup; 12, 13 (second
 * buttons of the data-transfer dialogs) and 14 (no on the upgrade dialog) go on to the login offer.
 */
public class DialogClickListener implements Runnable {
    private final int kind;
    private final MainPage page;
    private final Runnable action;

    public DialogClickListener(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
        this.action = null;
    }

    public DialogClickListener(MainPage page, Runnable action, int kind) {
        this.kind = kind;
        this.page = page;
        this.action = action;
    }

    @Override
    public void run() {
        if (action != null) {
            action.run();
            return;
        }
        switch (kind) {
            case 0:
                // webDialog may be null, in which case closing is a no-op.
                if (page.webDialog != null)
                    page.webDialog.dismiss();
                break;
            case 11:
                // The answer is recorded before the restore starts, in the same order the other
                // cases use.
                page.trackDataTransferClick(true);
                page.restoreBackupData();
                break;
            case 12:
            case 13:
            case 14:
                // The refusal is recorded first, then the login offer is opened with false.
                page.trackDataTransferClick(false);
                page.showLoginDialog(false);
                break;
        }
    }
}
