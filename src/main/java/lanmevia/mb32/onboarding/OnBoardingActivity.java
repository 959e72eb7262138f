/*
 * Forwards to the genre onboarding screen with the received extras plus the current login state,
 * then finishes at once so it never stays on the back stack.
 */
package lanmevia.mb32.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Entry of onboarding (extra "source": where it was opened from): goes on to the genre screen with its
 * extras and the login state ("isLogIn"), which the steps pass along to finishOnboarding.
 */
public class OnBoardingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Overwrites any "isLogIn" the caller already passed.
        extras.putBoolean("isLogIn", AnalyticsUtils.isLoggedIn(this));
        startActivity(new Intent(this, GenreOnBoardingActivity.class).putExtras(extras));
        finish();
    }
}
