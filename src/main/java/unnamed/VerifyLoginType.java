/*
 * Declaration order gives CROSS ordinal 0 and NORMAL ordinal 1.
 */
package unnamed;

/** How the account-service verification screen was reached: from another app's account, or normally. */
public enum VerifyLoginType {
    CROSS,
    NORMAL
}
