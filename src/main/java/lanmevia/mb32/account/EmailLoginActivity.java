package lanmevia.mb32.account;

import lanmevia.mb32.onboarding.EmailVerificationLoginActivity;

/** The plain e-mail login screen (opened without a code requested yet, so it starts by asking for the address). */
public class EmailLoginActivity extends EmailVerificationLoginActivity {
}
