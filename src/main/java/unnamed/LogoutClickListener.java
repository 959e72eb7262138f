/*
 * Keeps the activity and hands it to AuthManager.logout when run.
 */
package unnamed;

import android.app.Activity;

/** "Yes" on the logout prompt (the code's one body, 0): drops the login; the page follows through AuthManager. */
public class LogoutClickListener implements Runnable {
    private final Activity activity;

    public LogoutClickListener(Activity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AuthManager.logout(activity);
    }
}
