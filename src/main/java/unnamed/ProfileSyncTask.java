/*
 * Writes the three profile values through PrefsHelper with the application context, so the task
 * holds no activity and can run after the page is gone.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MyApplication;

/**
 * Keeps the signed-in account's name, account-service id and e-mail from its latest profile in
 * the preferences the settings page shows (username, mbiduuid, useremail). An empty e-mail keeps
 * the stored one.
 */
public class ProfileSyncTask implements Runnable {
    private final String name;
    private final String mbIdUuid;
    private final String email;

    public ProfileSyncTask(String name, String mbIdUuid, String email) {
        this.name = name;
        this.mbIdUuid = mbIdUuid;
        this.email = email;
    }

    @Override
    public void run() {
        Context context = MyApplication.appContext;
        PrefsHelper.putString(context, "username", name);
        PrefsHelper.putString(context, "mbiduuid", mbIdUuid);
        // The name and id are written even when empty; only the e-mail is guarded.
        if (!email.isEmpty())
            PrefsHelper.putString(context, "useremail", email);
    }
}
