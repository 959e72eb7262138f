/*
 * Single callback. LoginHelper's banner flow calls it at once with a null model and MB_LOGIN.
 */
package unnamed;

import lanmevia.mb32.model.EmailAuthorizationModel;

/** Goes on with an e-mail login once the server said how the address is to be verified. */
public interface LoginCallback {
    void onLoginRequested(String userEmail, String from, String redirectFrom, EmailAuthorizationModel emailAuthModel, LoginType loginType);
}
