/*
 * The same e-mail code login as its base class, recorded under a different login type.
 */
package lanmevia.mb32.account;

import lanmevia.mb32.onboarding.EmailVerificationLoginActivity;

/**
 * The account service's e-mail verification screen: the same e-mail code login, recorded as a
 * login with the service's account ("mb_id").
 */
public class MBEmailVerifyActivity extends EmailVerificationLoginActivity {

    /**
     * Replaces the base class's "email"; the base class reads it only when it logs in after a
     * verified code.
     */
    @Override
    protected String loginType() {
        return "mb_id";
    }
}
