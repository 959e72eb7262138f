/*
 * moveTaskToBack(true) sends the whole task to the background, whatever activity is on top,
 * instead of finishing MainPage.
 */
package unnamed;

import lanmevia.mb32.MainPage;

/** Yes on the jump-out offer (10): MainPage goes to the background so the floating player stays on screen. */
public class JumpOutDialogHandler implements Runnable {
    private final MainPage page;

    public JumpOutDialogHandler(MainPage page, int kind) {
        this.page = page;
    }

    @Override
    public void run() {
        page.moveTaskToBack(true);
    }
}
