/*
 * Its run() shows a Toast on the page, so it needs a thread with a Looper, such as the UI thread.
 * The failure is recorded through LoginLogger before the user sees the toast.
 */
package unnamed;

import android.widget.Toast;

import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;

/** The picked Google account's data could not be had: logs it and tells the user (the code's one body, 13). */
public class AuthErrorHandler implements Runnable {
    private final MainPage page;

    public AuthErrorHandler(int kind, MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        LoginLogger.logAuthResult(page, false, "GetUserDataFailed");
        Toast.makeText(page, R.string.try_again, Toast.LENGTH_SHORT).show();
    }
}
