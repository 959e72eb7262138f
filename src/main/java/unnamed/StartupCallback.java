/*
 * Sets page.isInitialized only after AnalyticsUtils.ensureInitialized returns, so code checking
 * the flag sees that call done.
 */
package unnamed;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;

/** Runs when the start-up helper is done: loads the remote settings before onCreate reads them. */
public class StartupCallback implements Runnable {
    private final MainPage page;

    public StartupCallback(MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        AnalyticsUtils.ensureInitialized();
        page.isInitialized = true;
    }
}
