/*
 * Runs one of MainPage's posted UI jobs, chosen by the kind fixed at construction; most of them
 * read page.binding, so they must run on the main thread after the binding exists. A kind without
 * a case does nothing.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;

/**
 * Runnable jobs of MainPage. 1 a top-level page replaced the stack, 2 back at the root page: the
 * header bar goes (2 also re-checks the banner); 3 and 16 open the search; 12 the banner's minimum
 * time is over, so it is taken down; 15 the saved episodes are read again after a reorder; 17 the
 * player hid, so the banner may show; 18 and 19 an unfollow is saved to the following lists; 24 the
 * top banner is chosen again; 25-28 show the account-binding, login, EMS and customize banners;
 * 29 the library pages are refreshed.
 */
public class MainPageRunnable implements Runnable {
    private final int kind;
    private final MainPage page;

    public MainPageRunnable(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                page.binding.headerBar.setVisibility(View.GONE);
                // Also hides the keyboard for whichever view holds focus when the job runs.
                page.hideKeyboard(page.getCurrentFocus());
                break;
            case 2:
                page.binding.headerBar.setVisibility(View.GONE);
                page.updateAdVisibility();
                break;
            case 3:
            case 16:
                page.expandSearchView();
                break;
            case 12:
                page.hideAdBanner(false);
                break;
            case 15:
                page.reloadSavedEpisodes();
                break;
            case 17:
                page.updateAdVisibility();
                break;
            case 18:
            case 19:
                // Both unfollow kinds end in the same save of the page's info.
                page.saveMyInfo();
                break;
            case 24:
                page.showBanner();
                break;
            case 25:
                page.binding.mbIdBindingBanner.setVisibility(View.VISIBLE);
                break;
            // Login state at run time picks the banner, topLoginBanner when logged in and
            // stuckTopLoginBanner otherwise; the other one is left as it was.
            case 26:
                (ConfigManager.isLoggedIn() ? page.binding.topLoginBanner : page.binding.stuckTopLoginBanner).setVisibility(View.VISIBLE);
                break;
            case 27:
                page.binding.emsPromotionBanner.setVisibility(View.VISIBLE);
                break;
            case 28:
                page.binding.promoBanner.setVisibility(View.VISIBLE);
                break;
            case 29:
                page.refreshFragments();
                break;
        }
    }
}
