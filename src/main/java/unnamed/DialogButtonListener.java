/*
 * Runnable for a dialog button, acting by kind. Kinds 1 and 2 dereference page, so they need the
 * two-argument constructor. Kind 20 uses the application context and works with a null page. Other
 * kinds do nothing.
 */
package unnamed;

import android.os.Bundle;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Buttons of MainPage's small dialogs. With MainPage: 1 (yes on the ask-login dialog) opens the
 * e-mail login, 2 (no) only records the answer. Without one, 20 (OK on the registration success
 * message) records the tap; the dialog closes itself.
 */
public class DialogButtonListener implements Runnable {
    private final int kind;
    private final MainPage page;

    public DialogButtonListener(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    public DialogButtonListener(int kind) {
        this(kind, null);
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                page.trackDataTransferClick(true);
                // The login form is prefilled with the stored useremail, or with an empty string
                // when none is saved.
                page.openEmailLogin(new Bundle(), "dataTransfer", PrefsHelper.getString(page, "useremail", ""));
                break;
            case 2:
                // The refusal is only recorded; no screen changes here.
                page.trackDataTransferClick(false);
                break;
            case 20:
                AnalyticsUtils.logEvent(MyApplication.appContext, "EmailRegistrationSuccessOk", null);
                break;
        }
    }
}
