/*
 * Two modes; LoginHelper's banner flow always passes MB_LOGIN.
 */
package unnamed;

/** How an e-mail address is verified: by the app's own e-mail code, or through the account service's screen. */
public enum LoginType {
    AUTH_LOGIN,
    MB_LOGIN
}
