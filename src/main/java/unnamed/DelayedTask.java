/*
 * Wraps a single MainPage.saveMyInfo call in a Runnable, so the call can be handed to a handler or
 * executor and run later.
 */
package unnamed;

import lanmevia.mb32.MainPage;

/** After a follow was added (9): saves the following lists, which also hands them to the account sync. */
public class DelayedTask implements Runnable {
    private final MainPage page;

    public DelayedTask(int kind, MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.saveMyInfo();
    }
}
