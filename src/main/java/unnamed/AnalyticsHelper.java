/*
 * Reads the login state into the app state, passes it to ApiClient and then refreshes the account.
 */
package unnamed;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;

/** Re-reads the login state when MainPage comes back from a login page, and refreshes the account. */
public class AnalyticsHelper {
    private final MainPage page;

    public AnalyticsHelper(MainPage page, int kind) {
        this.page = page;
    }

    public void refresh() {
        // ApiClient is updated before the account refresh, so on logout the session cookie is
        // already gone.
        page.appState.isLoggedIn = AnalyticsUtils.isLoggedIn(page);
        ApiClient.setLoggedIn(page.appState.isLoggedIn);
        page.refreshUserStatus();
    }
}
