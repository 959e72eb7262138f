/*
 * Captures the page's handler when created. Each run checks that the page is alive and still uses
 * that handler, then updates the badge and reposts itself 60000 ms later. Because of that check,
 * the loop ends without any explicit cancel.
 */
package unnamed;

import android.os.Handler;

import lanmevia.mb32.MainPage;

/**
 * Refreshes the mailbox badge every minute on MainPage's handler; it stops when the page is
 * destroyed or a newer handler (a later attach) has taken over.
 */
public class RepeatingTask implements Runnable {
    private final MainPage page;
    private final Handler handler;

    public RepeatingTask(MainPage page, MainPage owner) {
        this.page = page;
        this.handler = page.handler;
    }

    @Override
    public void run() {
        if (page.isDestroyed() || page.handler != handler)
            return;
        page.updateUnreadBadge();
        handler.postDelayed(this, 60000L);
    }
}
