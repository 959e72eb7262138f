/*
 * Routes app start. It copies the launch extras, adds the stored login state as "isLogIn", and
 * starts either the genre onboarding or MainPage with them, then finishes so it never stays in the
 * back stack. The onboarding path is taken only while neither onboarding flag is stored. Otherwise
 * MyApplication.launchedFromSplash is set first, so MainPage can tell the start came through here.
 * A separate method opens the system overlay-permission page for this package.
 */
package lanmevia.mb32;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import lanmevia.mb32.onboarding.GenreOnBoardingActivity;
import unnamed.PrefsHelper;

/**
 * The launcher (entry) activity, the only one that starts MainPage: it passes on the extras it was
 * given plus "isLogIn" (the stored login state) and marks the start as coming from here. On the first
 * run it starts the onboarding instead, which goes on to MainPage when done.
 */
public class MixerBox extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras can be null on a plain launcher start; the fresh Bundle lets putBoolean below
        // work in both cases.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        extras.putBoolean("isLogIn", PrefsHelper.getBoolean(this, "islogin", false));
        // Either stored flag being true is enough to skip onboarding; with neither set, onboarding
        // starts.
        if (!PrefsHelper.getBoolean(this, "hasshownewonboarding", false) && !PrefsHelper.getBoolean(this, "onboardingfinish", false)) {
            startActivity(new Intent(this, GenreOnBoardingActivity.class).putExtras(extras));
        } else {
            // Set before startActivity, so the flag is already true when MainPage is created.
            MyApplication.launchedFromSplash = true;
            startActivity(new Intent(this, MainPage.class).putExtras(extras));
        }
        // Finishing at once means BACK from the next screen leaves the app instead of landing
        // here.
        finish();
    }

    /**
     * Only starts the settings screen and does not wait for a result, so callers must check the
     * permission again later.
     */
    public void requestOverlayPermission() {
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
    }
}
