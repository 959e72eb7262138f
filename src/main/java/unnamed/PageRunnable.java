/*
 * One Runnable type carries many MainPage jobs, chosen by the kind given at construction; run
 * switches on it, and an unknown kind does nothing. Most jobs call MainPage directly on whichever
 * thread runs them. Kinds 19 and 21/25 post their UI work through runOnUiThread instead.
 */
package unnamed;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;

/**
 * Start-up and resume jobs of MainPage. 0 the home content is in place: the top banner is chosen;
 * 10 OK on the back-up offer: the user data is saved for the account and the offer is not repeated;
 * 18 asks ACPS v2 what to show on opening; 19 checks for an in-app ad; account refresh answers:
 * 20/24 reached the server, 21/25 failed (the server-error note shows), 23 saved the profile at stop;
 * 22 shows the no-network note and the mailbox badge a second after resume.
 */
public class PageRunnable implements Runnable {
    private final int kind;
    private final MainPage page;

    public PageRunnable(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The flag is set before showBanner is called.
                page.homeAdInitialized = true;
                page.showBanner();
                break;
            case 10:
                page.saveMyInfo();
                // Written only after saveMyInfo has returned.
                PrefsHelper.putBoolean(page, "shouldcopyuserdata", false);
                break;
            case 18:
                // An empty parameter object with the "openApp" placement and false as the last
                // argument.
                AcpsAdManager.requestAd(new JSONObject(), "openApp", false);
                break;
            case 19:
                // Goes through runOnUiThread, so checkInAppAd runs on the UI thread whatever
                // thread runs this job.
                page.runOnUiThread(page::checkInAppAd);
                break;
            case 20:
            case 24:
                // Both success kinds only clear the error flag; nothing is shown.
                PrefsHelper.putBoolean(page, "servererror", false);
                break;
            case 21:
            case 25:
                // The flag is stored before the popup is posted to the UI thread.
                PrefsHelper.putBoolean(page, "servererror", true);
                page.runOnUiThread(page::showServerErrorPopup);
                break;
            case 22:
                page.showNoNetworkError();
                page.updateUnreadBadge();
                break;
            case 23:
                page.saveMyInfo();
                break;
        }
    }
}
