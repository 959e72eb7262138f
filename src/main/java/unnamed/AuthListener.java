/*
 * AuthManager calls onAuthChanged after every login or logout. The listener re-reads the state
 * from AccountUtils rather than taking it from the caller, writes it to appState and launchExtras,
 * then refreshes the page and, when the settings page is current, its login row.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import lanmevia.mb32.MainPage;

/**
 * Follows the login on the page: marks the page logged in or out (also in its launch extras, which
 * a relaunch keeps), refreshes the user's status and the settings page's login row.
 */
public class AuthListener {
    private final MainPage page;

    public AuthListener(MainPage page, int kind) {
        this.page = page;
    }

    /** False once the page is gone, so AuthManager drops this listener. */
    boolean onAuthChanged() {
        if (page.isDestroyed())
            return false;
        boolean loggedIn = AccountUtils.isLoggedIn(page);
        page.appState.isLoggedIn = loggedIn;
        page.launchExtras.putBoolean("isLogIn", loggedIn);
        page.refreshUserStatus();
        Fragment current = page.appState.getCurrentFragment();
        // Only a SettingsFragment has a login row to update; other current pages are left alone.
        if (current instanceof SettingsFragment)
            ((SettingsFragment) current).updateLoginUi();
        return true;
    }
}
